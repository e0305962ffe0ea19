/*
 * Stand-in for Audience Network's NativeAdView (Facebook Audience Network SDK), which is not served
 * here: renders a native ad as a plain view that shows its headline in white on a solid box.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getAdHeadline());
        headline.setTextColor(Color.WHITE);
        headline.setBackgroundColor(Color.BLUE);
        headline.setGravity(Gravity.CENTER);
        headline.setPadding(32, 32, 32, 32);
        return headline;
    }
}
