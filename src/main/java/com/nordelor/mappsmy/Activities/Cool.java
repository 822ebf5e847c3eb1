/*
 * Lists "cool" wallpapers in a grid from a JSON listing fetched over HTTP, following the same flow
 * as the Color screen with its own title and server. onCreate gates the fetch on isConnected.
 * jsonApiCall shows a progress dialog and enqueues an OkHttp call. Its callback runs off the main
 * thread and appends one full URL per "file" entry to urls; then, on the UI thread, it attaches
 * the grid adapter and a click listener. A tap hands the list and the tapped index to
 * ColorFullImages.
 */
package com.nordelor.mappsmy.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.mappsmy.Imageadapter.ColorImageAdapter;
import com.nordelor.mappsmy.R;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cool extends AppCompatActivity {

    private GridView gridView;
    /**
     * Only the response callback adds to this list, in the order of the server's array, keeping
     * grid positions and list indexes equal; ColorFullImages receives this same list and depends
     * on that.
     */
    ArrayList<String> urls = new ArrayList<String>();
    private ProgressDialog progressDialog;
    OkHttpClient client = new OkHttpClient();
    private AdView mAdView;
    Button cool,beautiful,glow,color,grafiti,nature,landscape,flower,shades;
    private FloatingActionButton fab_main,fab1_mail,fab2_share;
    private Animation fab_open,fab_close,fab_clock,fab_anticlock;
    TextView textview_mail,textview_share;
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridviewrorall);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setTitle("Cool Wallpaper");
        gridView = findViewById(R.id.grid_view);

        // Initializing Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Connecting to the server...");
        // Because the user cannot cancel it, the dialog stays up until a request callback
        // dismisses it.
        progressDialog.setCancelable(false);

        if( isConnected())
        {


            // Clearing the array lists to avoid duplicate data
            urls.clear();


            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // The call returns immediately; the dialog it shows stays until one of its callbacks
            // runs.
            jsonApiCall();

        }
        else {

            Toast.makeText(getApplicationContext(), "Opps! No Internet connection", Toast.LENGTH_LONG).show();


            // Clearing the array lists
            urls.clear();

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:

                // The settings item opens the privacy policy page in an external viewer rather
                // than a settings screen; true marks the item handled.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy-policy.example/privacy-policy.html"));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Making json object request
     * */
    private void jsonApiCall() {
        progressDialog.show();
        try {
            Request request = new Request.Builder()
                    .url("http://cool-wallpapers.example/")
                    .build();

            // The request runs asynchronously; onFailure and onResponse both dismiss the dialog,
            // and both run on an OkHttp worker thread, not the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Request request, IOException e) {
                    Log.e("WALLPAPER_API", "FAILED " + e.getMessage());
                    progressDialog.dismiss();
                }

                @Override public void onResponse(Response response) throws IOException {
                    progressDialog.dismiss();
                    // The whole body is read as one string; an empty response leaves the grid
                    // blank.
                    String mMessage = response.body().string();
                    Log.e("WALLPAPER_API", mMessage);
                    if(!mMessage.equals(""))
                    {
                        try {
                            // Parsing expects response.images to be an array of objects with a
                            // "file" field; a missing key or malformed text throws JSONException
                            // and the grid is never filled.
                            JSONObject jObject = new JSONObject(mMessage);
                            JSONObject  jResponse = jObject.getJSONObject("response");
                            JSONArray jImages = jResponse.getJSONArray("images");
                            for(int i = 0 ; i < jImages.length();i++)
                            {
                                JSONObject jObj = jImages.getJSONObject(i);
                                // For example, an entry whose file is "b.png" yields the server's
                                // images path ending in /images/b.png.
                                urls.add("http://cool-wallpapers.example/images/"+jObj.getString("file"));
                            }
                            // View changes must happen on the main thread, so the adapter and
                            // listener are set here, after every URL has been added.
                            Cool.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    gridView.setAdapter(new ColorImageAdapter(getApplicationContext(), urls));

                                    // Gridview item click listener
                                    gridView.setOnItemClickListener(new OnItemClickListener() {

                                        // The index passed as "position" and the list passed as
                                        // "urls" are read back under those keys by ColorFullImages
                                        // to open the same image.
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                            // on selecting particular image launch full screen activity
                                            Intent intent = new Intent(getApplicationContext(),
                                                    ColorFullImages.class);

                                            // Passing image index to fullscreen activity
                                            intent.putExtra("position", position);
                                     /*
                                      * passing array list of image urls to
                                      * fullscreen activity
                                      */
                                            intent.putStringArrayListExtra("urls", urls);

                                            startActivity(intent);
                                            // Plays slide_up for the incoming page and no_change
                                            // for this one.
                                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception ec)
        {

        }
    }
    /*
   * checking that device have an internet connection or not
   */
    Boolean isOpen = false;

    /**
     * Scans every network from getAllNetworkInfo and returns true at the first in the CONNECTED
     * state; without a manager, an array or a connected entry the result is false.
     */
    public Boolean isConnected() {
        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cn != null) {
            NetworkInfo nf[] = cn.getAllNetworkInfo();
            if (nf != null) {
                for (int i = 0; i < nf.length; i++) {
                    if (nf[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
