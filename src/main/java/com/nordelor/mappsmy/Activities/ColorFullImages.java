/*
 * Shows the grid's images full screen in a swipeable pager and lets the user save, set as, or
 * share the image on the current page. onCreate reads the URL list and start index from the
 * intent, builds one Glide-loaded ImageView per URL and hands them to PagerAdapterforAll. Each
 * action sets its own flag and starts DownloadFileFromURL on the current page's URL. The task
 * writes a new JPEG under public Pictures, and onPostExecute then reads the flags and the shared
 * file field to decide what to do; a failed download sets file to null, which clears every flag.
 */
package com.nordelor.mappsmy.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.bumptech.glide.Glide;
import com.nordelor.mappsmy.Imageadapter.ColorImageAdapter;
import com.nordelor.mappsmy.PagerAdapterforAll;
import com.nordelor.mappsmy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ColorFullImages extends AppCompatActivity {

    PagerAdapterforAll pageradapter;
    ColorImageAdapter imageAdapter;
    List<ImageView> images = new ArrayList<ImageView>();
    ViewPager viewpager;
    /**
     * Set to 1 by save1, setWallPaper and share1, then read and reset to 0 in onPostExecute after
     * the download ends, not when it starts.
     */
    int share_,download_,setas_,position;
    /**
     * Written by doInBackground and read by onPostExecute; file being null is the failure signal.
     */
    File file,dir1;
    ArrayList<String> urls;
    Animation animAlpha;
    String name;
    String d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineviewpager);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        getSupportActionBar().hide();
        animAlpha   = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        Intent i = getIntent();
        position = i.getExtras().getInt("position");
        urls=getIntent().getStringArrayListExtra("urls");
        imageAdapter = new ColorImageAdapter(this,urls);
        for(int imgno=0;imgno<imageAdapter.getCount();imgno++)
        {
            ImageView imageview = new ImageView(this);
            // Every page is built up front; Glide loads each image asynchronously, showing the
            // placeholder until it arrives, and FIT_XY then stretches it to fill the view.
            Glide.with(this).load(urls.get(imgno)).placeholder(R.drawable.placeholder).into(imageview);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            images.add(imageview);


        }
        try{
            pageradapter = new PagerAdapterforAll(images);
            viewpager=findViewById(R.id.pager);
            viewpager.setAdapter(pageradapter);
            // Called after setAdapter so the index from the grid refers to an existing page.
            viewpager.setCurrentItem(position);

            viewpager.setPageTransformer(true, new ScaleInOutTransformer());

        }
        catch (OutOfMemoryError e)
        {
        }


    }

    /**
     * The name keeps everything from the last slash, so a URL ending /images/a.jpg gives "/a.jpg";
     * the task only logs it, and the saved file gets a timestamp name instead.
     */
    public void save1(View view)
    {

        int getPos = viewpager.getCurrentItem();
        name= urls.get(getPos);
        name = name.substring(name.lastIndexOf("/"));
        download_ =1;
        new DownloadFileFromURL().execute(urls.get(getPos));

    }
    /**
     * Same download as save1, but the set-as flag makes onPostExecute open an ACTION_ATTACH_DATA
     * chooser.
     */
    public void setWallPaper(View view)
    {


        int getPos = viewpager.getCurrentItem();
        name= urls.get(getPos);
        name = name.substring(name.lastIndexOf("/"));
        setas_ =1;
        new DownloadFileFromURL().execute(urls.get(getPos));

    }


    /**
     * Same download again; the share flag makes onPostExecute send the file through an ACTION_SEND
     * chooser.
     */
    public void share1(View view)
    {
        int getPos = viewpager.getCurrentItem();
        name= urls.get(getPos);
        name = name.substring(name.lastIndexOf("/"));
        share_ =1;
        new DownloadFileFromURL().execute(urls.get(getPos));
    }



    /**
     * doInBackground runs on a background thread and onPostExecute on the UI thread; each click
     * starts a new instance, and all of them write the same file and dir1 fields of the activity.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {



        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file
                InputStream input = conection.getInputStream();


                // Each download goes into the Cool Wallpaper folder in public Pictures under a
                // millisecond timestamp name, so repeats never overwrite earlier files.
                dir1 = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES + "/Cool Wallpaper");

                file = new File(dir1,"share_image_" + System.currentTimeMillis() + ".jpg");

                // The directory must exist before FileOutputStream opens the file, or the open
                // throws and the download counts as failed.
                file.getParentFile().mkdirs();

                new SingleMediaScanner(getApplicationContext(), dir1);

                dir1.mkdirs();
                new SingleMediaScanner(getApplicationContext(), dir1);


                d = name;

                Log.e("TAG",d);
                // Output stream to write file
                FileOutputStream output =new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1024-byte chunks and reports percent as total*100/length: 204800 bytes
                // of a 512000-byte file gives 40. A length of 0 divides by zero and ends in the
                // catch below, while -1 (unknown length) gives negative values.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }




                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Runs after both streams are closed so the media scanner sees the complete file.
                galleryAddPic();

            } catch (Exception e) {
                // Any failure, from connecting to writing, nulls file so onPostExecute shows the
                // failure toast.
                file = null;
            }

            return null;
        }

        private void galleryAddPic() {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            getApplicationContext().sendBroadcast(mediaScanIntent);
        }


        @Override
        protected void onPostExecute(String file_url) {

            if (file == null) {
                Toast.makeText(getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT).show();
                download_ = setas_ = share_ = 0;
                return;
            }
            if (download_ == 1){
                Toast.makeText(getApplicationContext(), "Image Saved into gallery.", Toast.LENGTH_SHORT).show();
                download_ = 0;
            }
            new SingleMediaScanner(getApplicationContext(), dir1);
            String imagePath = file.toString();
            // decoding the downloaded image
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

            if (setas_ ==1){

                Uri bmpUri = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                if (bitmap != null) {
                    try {
                        FileOutputStream output = new FileOutputStream(file);

                        // Overwrites the downloaded file in place with a JPEG at quality 60 before
                        // it is handed to the chosen app.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
                        output.close();

                    }
                    catch (Exception e) {

                    }
                }

                intent.setDataAndType(bmpUri, "image/jpg");
                intent.putExtra("mimeType", "image/jpg");

                startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
                setas_ =0;
            }
            if (share_ ==1){

                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("image/jpeg");

                if (bitmap != null) {
                    try{
                        FileOutputStream output = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
                        output.close();

                    }catch (Exception c){

                    }
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                ColorFullImages.this.startActivity(Intent.createChooser(share, "Share via"));
                share_ =0;
            }

        }



    }



}
