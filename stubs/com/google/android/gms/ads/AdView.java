// Stand-in for the ad service's view (not served and not rebuilt here): Cool and Color only
// declare a field of this type, so a plain view is all that they need.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This extends a plain View, unlike the library's AdView, which is a ViewGroup that loads ads.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
