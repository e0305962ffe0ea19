/*
 * Stand-in for Audience Network's AdView (Facebook Audience Network SDK), which is not served here:
 * ad services are not rebuilt. It shows a plain box with the word "Ad", answers a load on the main
 * looper (no fill for ids set by AdSettings.setNoFill) and reports a click to its listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLUE);
        setGravity(Gravity.CENTER);
        setMinHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (AdSettings.fills(placementId)) {
                    // Unlike Audience Network, no onLoggingImpression follows a load here, so
                    // impression callbacks never run.
                    adListener.onAdLoaded(AdView.this);
                } else {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }
}
