/*
 * Serves a fixed list of prebuilt ImageViews as pager pages. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key. isViewFromObject matches
 * by identity, and destroyItem removes that same view, so pages are reused rather than recreated
 * and the list must not change while the pager uses it.
 */
package com.nordelor.mappsmy;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class PagerAdapterforAll extends PagerAdapter {

    private List<ImageView> images;
    ImageView imageView;



    public PagerAdapterforAll(List<ImageView> images) {
        this.images=images;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        imageView=images.get(position);
       container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(images.get(position));
    }


    @Override
    public int getCount() {
        return images.size();
    }
    public ImageView getImageView(int position)
    {
        imageView=images.get(position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
