/*
 * Stand-in for Audience Network's NativeAd (Facebook Audience Network SDK), which is not served
 * here: ad services are not rebuilt. A load answers on the main looper: an ad with a headline, or
 * an AdError "No fill" for placement ids set through AdSettings.setNoFill. A destroyed ad drops a
 * pending answer.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private String headline;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (AdSettings.fills(placementId)) {
                headline = "Audience Network native ad " + placementId;
                // onMediaDownloaded is never called here, unlike the SDK, which reports downloaded
                // media through it.
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public String getAdHeadline() {
        return headline;
    }

    public void destroy() {
        destroyed = true;
        headline = null;
    }
}
