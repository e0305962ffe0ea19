/*
 * Stand-in for AdMob's UnifiedNativeAdView (Google Mobile Ads SDK), which is not served here: a
 * plain view that shows the ad's headline in white on a solid box.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        // Builds its own headline view, unlike AdMob, which fills views the app assigned.
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        headline.setTextColor(Color.WHITE);
        headline.setBackgroundColor(Color.DKGRAY);
        headline.setGravity(Gravity.CENTER);
        headline.setPadding(32, 32, 32, 32);
        addView(headline);
    }
}
