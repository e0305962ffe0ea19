/*
 * Loads one banner into a caller-supplied container by trying ad ids in turn: loadBanner resets
 * the shared static state and calls chooseNetwork, which starts with AdMob or Facebook according
 * to the flags. Each failure callback moves to the next id of its network and, once that list is
 * used up, falls back to the other network or reports the failure to the listener. The first
 * success sets loaded, puts its view in the container and stops later failures from moving on.
 * Each view keeps the waterfallId current when it was made, so callbacks from earlier loadBanner
 * calls are ignored.
 */
package app.ads.banner;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.ads.AdManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Vector;

public class BannerLoader {
    // facebook
    private static Vector<String> facebookPlacementIds = new Vector<String>();
    private static Vector<String> admobUnitIds = new Vector<String>();
    private static BannerListener listener;
    private static ViewGroup container;
    /**
     * Index of the AdMob id being tried; failure callbacks advance it and loadBanner resets it.
     */
    private static int admobIndex = 0;
    private static int adFlags;
    /**
     * Index of the Facebook placement being tried, handled like admobIndex.
     */
    private static int facebookIndex = 0;
    /**
     * Set by the first success of the current call; after that, failure callbacks return early.
     */
    private static boolean loaded = false;
    // Counts loadBanner calls, so views from an earlier call are told apart from the current ones.
    private static int waterfallId = 0;

    private static void chooseNetwork() {
        // AdMob goes first unless flag 2 is set without flag 1
        boolean admobChosen = (adFlags & 2) != 2 || (adFlags & 1) == 1;

        // Flags 2 alone start with Facebook; flags 0, 1 or 3 start with AdMob. If the chosen
        // network has no ids, the other one starts instead, and if neither has ids nothing loads
        // and the listener is not called.
        if (admobChosen && admobUnitIds != null && admobUnitIds.size() > 0) {
            // Fallback is allowed only when Facebook has at least one placement id.
            loadAdmob(facebookPlacementIds != null && facebookPlacementIds.size() > 0);
            return;
        }
        if (facebookPlacementIds != null && facebookPlacementIds.size() > 0) {
            loadFacebook(admobUnitIds != null && admobUnitIds.size() > 0);
        }

    }

    private static void loadAdmob(final boolean hasFallback) {
        // Past the end of the list nothing is requested and the listener is not called.
        if (admobIndex >= admobUnitIds.size()) {
            return;
        }
        final String admobUnitId = admobUnitIds.get(admobIndex);
        final AdView adView = new AdView(container.getContext());
        // Captures the current call's number so the callbacks below can tell whether loadBanner
        // has been called again since.
        final int waterfall = waterfallId;
        // Size comes from AdManager's shared banner size, which starts as BANNER.
        adView.setAdSize(AdManager.getBannerSize());
        adView.setAdUnitId(admobUnitId);
        adView.loadAd(AdManager.buildAdRequest());
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                final String reason = AdManager.getErrorMessage(errorCode);
                // Once any ad has loaded, failures from other views are ignored so they do not
                // move the waterfall; so are those of views from an earlier call.
                if (loaded || waterfall != waterfallId) {
                    return;
                }
                // With three AdMob ids at index 1, hasMore is 1 < 2, so index 2 is tried next; at
                // index 2 the list is used up and control passes to Facebook or to onFailed.
                boolean hasMore = (admobIndex < admobUnitIds.size() - 1);
                if (hasMore) {
                    admobIndex++;
                    // The fallback flag is computed again from the Facebook list instead of
                    // reusing hasFallback.
                    loadAdmob(facebookPlacementIds != null && facebookPlacementIds.size() > 0);
                } else if (hasFallback) {
                    loadFacebook(false);
                } else {
                    if (listener != null) {
                        listener.onFailed(reason);
                    }
                }


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (listener != null) {
                    // Leaving the application is reported as a click with source 2.
                    listener.onClicked(2);
                }
            }

            @Override
            public void onAdLoaded() {
                if (waterfall != waterfallId) {
                    return;
                }
                loaded = true;
                // Empties the container and the view's current parent before adding, since Android
                // refuses to add a view that still has a parent.
                container.removeAllViews();
                ViewGroup vg = (ViewGroup) adView.getParent();
                if (vg != null) {
                    vg.removeAllViews();
                }
                container.addView(adView);
                if (listener != null) {
                    listener.onLoaded(2);
                }
            }
        });
    }


    /**
     * Resets all state first, so a new call starts a fresh waterfall and drops earlier progress
     * and the views still loading from it.
     */
    public static void loadBanner(ViewGroup cont, String[] admobUnitIds,
                                  String[] facebookPlacementIds,
                                  int flags,
                                  BannerListener listener) {
        adFlags = flags;
        // Incrementing waterfallId makes callbacks from views of earlier calls return early.
        waterfallId++;
        admobIndex = 0;
        facebookIndex = 0;
        loaded = false;
        try {
            // copy ad unit ids.
            BannerLoader.facebookPlacementIds =
                    new Vector<String>();
            // Copies into new vectors, skipping empty ids, so later changes to the caller's arrays
            // have no effect.
            BannerLoader.admobUnitIds = new Vector<String>();
            for (int i = 0; i < admobUnitIds.length; i++) {
                if (!TextUtils.isEmpty(admobUnitIds[i])) {
                    BannerLoader.admobUnitIds.add(admobUnitIds[i]);
                }
            }
            for (int i = 0; i < facebookPlacementIds.length; i++) {
                if (!TextUtils.isEmpty(facebookPlacementIds[i])) {
                    BannerLoader.facebookPlacementIds.add(facebookPlacementIds[i]);
                }
            }

            BannerLoader.listener = listener;
            BannerLoader.container = cont;
            // With no container nothing is loaded and the listener gets an error message.
            if (container == null) {
                listener.onFailed("BannerContainer can not null");
                return;
            }
            chooseNetwork();
        } catch (Exception ex) {
            if (listener != null) {
                listener.onFailed("");
            }
        }

    }

    private static void loadFacebook(final boolean hasFallback) {
        // When AdManager says Facebook must be skipped, AdMob is tried from its current index if
        // fallback is allowed; otherwise the failure is reported.
        if (AdManager.shouldSkipFacebook(container.getContext())) {
            if (hasFallback) {
                loadAdmob(false);
            } else if (listener != null) {
                listener.onFailed("Facebook app not installed");
            }
            return;
        }
        // Past the end of the placement list nothing is requested.
        if (facebookIndex >= facebookPlacementIds.size()) {
            return;
        }
        final String placementId = facebookPlacementIds.get(facebookIndex);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(container.getContext(),
                placementId, AdSize.BANNER_HEIGHT_50);
        final int waterfall = waterfallId;
        if (listener != null) {
            // The listener gets the view before any ad has loaded into it.
            listener.onBannerReady(adView);
        }
        com.facebook.ads.AdListener fbListener = new com.facebook.ads.AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(1);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same guard as the AdMob failure callback: ignored after a success or when the
                // view belongs to an earlier call.
                if (loaded || waterfall != waterfallId) {
                    return;
                }
                boolean hasMore = (facebookIndex < facebookPlacementIds.size() - 1);
                if (hasMore) {
                    facebookIndex++;
                    // Fallback is computed again from the AdMob list for the next placement.
                    loadFacebook(admobUnitIds != null && admobUnitIds.size() > 0);
                } else if (hasFallback) {
                    loadAdmob(false);
                } else if (listener != null) {
                    listener.onFailed(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (waterfall != waterfallId) {
                    return;
                }
                loaded = true;
                // Same container handling as the AdMob success path, reported with source 1.
                container.removeAllViews();
                ViewGroup vg = (ViewGroup) adView.getParent();
                if (vg != null) {
                    vg.removeAllViews();
                }
                container.addView(adView);
                if (listener != null) {
                    listener.onLoaded(1);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.setAdListener(fbListener);
        adView.loadAd();
    }


}
