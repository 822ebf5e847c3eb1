/*
 * Backs a grid with a list of image URL strings. Each position's item is its URL and its id is the
 * position itself. Each cell is an ImageView that Glide fills from that URL, showing a placeholder
 * until the load finishes. The list is held by reference, so later changes to it show up in the
 * count.
 */
package com.nordelor.mappsmy.Imageadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordelor.mappsmy.R;

import java.util.ArrayList;

public class ColorImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> urls;

    public ColorImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Cells are 200 density-independent pixels tall, converted to pixels; at density 2.0
            // that is 400. Recycled views keep the size and crop set here, so only new views need
            // them.
            int height = (int) (200 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // This runs for recycled cells too, so Glide replaces whatever image a reused cell showed
        // for an earlier position.
        Glide.with(context).load(urls.get(position)).placeholder(R.drawable.placeholder).into(imageView);
        return imageView;
    }
}
