/*
 * Stand-in for AdMob's UnifiedNativeAd (Google Mobile Ads SDK), which is not served here: the
 * loaded native ad that AdLoader hands to its listener.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
