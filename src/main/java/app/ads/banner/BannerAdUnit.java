/*
 * Holds one rectangle banner backed by an AdMob view, a Facebook view, or both, depending on which
 * ids were set before load. load builds and starts each view, and each network's callbacks set
 * loaded and loadedAt, which isFresh reads to decide whether the ad is under thirty minutes old. A
 * caller shows the view, calls markExpired so isFresh turns false, and later calls reloadIfStale
 * to request a new ad from whichever views exist. The listener receives source 2 for AdMob events
 * and 1 for Facebook events.
 */
package app.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ads.AdManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdSize;

public class BannerAdUnit {
    // facebook
    private String facebookPlacementId;
    private BannerListener listener;
    private com.google.android.gms.ads.AdView admobView;
    private com.facebook.ads.AdView facebookView;
    /**
     * True only after a network reports a loaded ad; load and markExpired reset it to false.
     */
    private boolean loaded;
    /**
     * Wall-clock milliseconds of the last load start or success; isFresh measures the ad's age
     * from this value.
     */
    private long loadedAt;
    private String admobUnitId;
    private Context context;

    public BannerAdUnit(Context context) {
        this.context = context;
    }

    /**
     * The ids and listener are set before load because load reads them to decide which views to
     * build; an empty id skips that network.
     */
    public static BannerAdUnit create(Context context, String admobUnitId, String placementId, BannerListener listener) {
        BannerAdUnit bannerAdUnit = new BannerAdUnit(context);
        bannerAdUnit.setAdmobUnitId(admobUnitId);
        bannerAdUnit.setFacebookPlacementId(placementId);
        bannerAdUnit.setListener(listener);
        bannerAdUnit.load();
        return bannerAdUnit;
    }

    /**
     * AdMob wins when both views exist, so a unit given both ids only ever returns the AdMob view;
     * returns null if neither id was set before load.
     */
    public View getView() {
        if (admobView != null) {
            return admobView;
        } else if (facebookView != null) {
            return facebookView;
        }
        return null;
    }

    public void load() {
        // loadedAt is set here too, but isFresh stays false until a callback sets loaded.
        loadedAt = System.currentTimeMillis();
        loaded = false;
        if (!TextUtils.isEmpty(admobUnitId)) {
            admobView = new com.google.android.gms.ads.AdView(context);
            admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            admobView.setAdUnitId(admobUnitId);
            // The request carries every AdMob test device registered in AdManager.
            admobView.loadAd(AdManager.buildAdRequest());
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (listener != null) {
                        listener.onClicked(2);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (listener != null) {
                        listener.onFailed(AdManager.getErrorMessage(errorCode));
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Success on either network marks the whole unit fresh and restarts the
                    // thirty-minute clock.
                    loaded = true;
                    loadedAt = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onLoaded(2);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(facebookPlacementId)) {
            // create FB banner
            facebookView = new com.facebook.ads.AdView(context, facebookPlacementId,
                    com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            // onBannerReady gets the Facebook view before any ad has loaded into it.
            if (listener != null) {
                listener.onBannerReady(facebookView);
            }
            facebookView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null) {
                        listener.onClicked(1);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loaded = true;

                    loadedAt = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onLoaded(1);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (listener != null) {
                        listener.onFailed(adError.getErrorMessage());
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            facebookView.loadAd();
        }

    }

    /**
     * Fresh means loaded and less than 60000 × 30 = 1,800,000 ms old; an ad loaded 29 minutes ago
     * is fresh, one loaded 31 minutes ago is not.
     */
    public boolean isFresh() {
        return loaded && (
                (System.currentTimeMillis() - loadedAt) < (60000 * 30));
    }

    /**
     * Called after the view is shown, so selection by isFresh skips this unit until a later load
     * succeeds.
     */
    public void markExpired() {
        loaded = false;
    }

    /**
     * A unit with both views re-requests both when stale; exceptions from the SDK calls are
     * printed and swallowed so they never reach the caller.
     */
    public void reloadIfStale() {
        try {
            if (admobView != null && !isFresh()) {
                admobView.loadAd(AdManager.buildAdRequest());
            }
            if (facebookView != null && !isFresh()) {
                facebookView.loadAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setAdmobUnitId(String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    public void setFacebookPlacementId(String facebookPlacementId) {
        this.facebookPlacementId = facebookPlacementId;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

}
