/*
 * Wraps an AdMob interstitial, a Facebook interstitial or both, and tracks in a loaded flag
 * whether an ad can be shown. create sets the IDs and calls load at once, which builds the SDK
 * objects for whichever IDs are non-empty and starts a request. SDK callbacks then set the flag on
 * load and refresh it on close. isReady returns that flag, while isLoaded asks the SDK and prefers
 * AdMob when both objects exist; show and reload follow the same AdMob-first order.
 */
package app.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ads.AdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdSlot {

    private String         admobUnitId;
    private String         facebookPlacementId;
    private com.facebook.ads.InterstitialAd facebookAd;
    private InterstitialAd admobAd;
    private Context        context;
    /**
     * Both networks' callbacks share this flag, so in a slot holding both, a load from either
     * network sets it.
     */
    private boolean        loaded;

    public InterstitialAdSlot(Context context) {

        this.context = context;
        loaded = false;
    }

    public static InterstitialAdSlot create(Context context, String admobId, String facebookId, final int index) {

        InterstitialAdSlot slot = new InterstitialAdSlot(context);
        slot.setAdMobUnitId(admobId);
        slot.setFacebookPlacementId(facebookId);
        slot.setIndex(index);
        slot.load();

        return slot;
    }

    public String getAdMobUnitId() {

        return admobUnitId;
    }

    public String getFacebookPlacementId() {

        return facebookPlacementId;
    }

    public void load() {

        if (!TextUtils.isEmpty(getAdMobUnitId())) {

            this.admobAd = new InterstitialAd(context);
            this.admobAd.setAdUnitId(getAdMobUnitId());
            this.admobAd.loadAd(AdManager.buildAdRequest());

            this.admobAd.setAdListener(new AdListener() {

                @Override public void onAdClosed() {

                    super.onAdClosed();
                    // An ad that loaded while the shown one was open keeps the slot ready;
                    // otherwise the next ad is requested at once, so the slot keeps itself stocked.
                    loaded = admobAd.isLoaded();
                    reload();
                }

                @Override public void onAdFailedToLoad(int errorCode) {

                    super.onAdFailedToLoad(errorCode);
                }

                @Override public void onAdLoaded() {

                    super.onAdLoaded();
                    loaded = true;
                }

                @Override public void onAdOpened() {

                    super.onAdOpened();
                }
            });
        }

        if (!TextUtils.isEmpty(getFacebookPlacementId())) {

            this.facebookAd = new com.facebook.ads.InterstitialAd(context, getFacebookPlacementId());
            this.facebookAd.setAdListener(new InterstitialAdListener() {

                @Override public void onAdClicked(Ad ad) {

                }

                @Override public void onAdLoaded(Ad ad) {

                    loaded = true;

                    Log.d(AdManager.TAG, "facebook full loaded");
                }

                @Override public void onInterstitialDisplayed(Ad ad) {

                }

                @Override public void onInterstitialDismissed(Ad ad) {

                    // An ad that loaded while the shown one was open keeps the slot ready.
                    loaded = facebookAd != null && facebookAd.isAdLoaded();

                    if (facebookAd != null && !facebookAd.isAdLoaded()) {

                        facebookAd.loadAd();
                    }

                }

                // Load errors leave the flag unchanged, so a slot whose request failed stays not
                // ready until a later load succeeds.
                @Override public void onError(Ad ad, AdError error) {

                }

                @Override public void onLoggingImpression(Ad ad) {

                }
            });

            this.facebookAd.loadAd();
        }
    }

    public boolean isReady() {

        return loaded;
    }

    /**
     * Returns false when neither SDK object exists, which happens when both IDs were empty.
     */
    public boolean isLoaded() {

        if (this.admobAd != null) {

            return this.admobAd.isLoaded();
        } else if (this.facebookAd != null) {

            return this.facebookAd.isAdLoaded();
        }

        return false;
    }

    /**
     * Requires admobAd to be non-null; every caller shown reaches it only for a slot with an AdMob
     * unit. The flag is cleared before the request so the slot reads as not ready until onAdLoaded
     * fires. If the SDK still holds an ad, nothing changes.
     */
    public void reload() {

        if (!this.admobAd.isLoaded()) {

            loaded = false;
            this.admobAd.loadAd(AdManager.buildAdRequest());
        }

    }

    public void reloadIfNotLoaded() {

        if (this.admobAd != null && !this.admobAd.isLoaded()) {

            reload();
        }
    }

    public void setAdMobUnitId(String id) {

        this.admobUnitId = id;
    }

    public void setFacebookPlacementId(String id) {

        this.facebookPlacementId = id;
    }

    public void setIndex(final int index) {

        // the index is currently unused
    }

    /**
     * When AdMob is present, Facebook is never shown, even if it has an ad. An AdMob ad that is
     * not loaded triggers a reload instead, and a Facebook ad that is not loaded is skipped
     * without any action.
     */
    public void show() {

        if (this.admobAd != null) {

            if (this.admobAd.isLoaded()) {

                this.admobAd.show();
            } else {

                reload();
            }
        } else if (this.facebookAd != null) {

            if (this.facebookAd.isAdLoaded()) {

                this.facebookAd.show();
            }
        }

    }
}
