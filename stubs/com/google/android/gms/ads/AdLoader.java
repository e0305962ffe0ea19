/*
 * Stand-in for AdMob's AdLoader (Google Mobile Ads SDK), which is not served here: ad services are
 * not rebuilt. A load answers on the main looper: a unified native ad with a headline, or no fill
 * (error code 3) for ad unit ids set through MobileAds.setNoFill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored here, while AdMob uses it for targeting and test devices.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.fills(adUnitId)) {
                final String[] headline = {"AdMob native ad " + adUnitId};
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                    @Override
                    public String getHeadline() {
                        return headline[0];
                    }

                    @Override
                    public void destroy() {
                        headline[0] = null;
                    }
                });
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
