/*
 * Loads one native ad, reports whether it is ready, draws it into a given container and then
 * releases it. create sets the ids and calls load. Each network's load callback sets the single
 * loaded flag. showAdmob and showFacebook act only while their matching ready check holds. show
 * clears loaded and sets showing, so one load leads to at most one drawn view. destroy ends the
 * slot and reports a dismissal only if show ran.
 */
package app.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Wraps one native ad that holds either an AdMob unit or a Facebook placement; the manager always
 * fills exactly one of the two ids and leaves the other empty. A shown ad is drawn into the
 * container shared by all slots.
 */
public class NativeAdSlot {

    /**
     * load skips a network whose id is null or empty, because TextUtils.isEmpty treats both as
     * empty.
     */
    private String          admobUnitId;
    private String          facebookPlacementId;
    private UnifiedNativeAd admobAd;
    private NativeAd        facebookAd;
    private Context         context;
    private FrameLayout     container;
    private NativeAdListener listener;
    private String          placementTag;
    /**
     * Set by either network's load callback and cleared on show or destroy, so a ready slot holds
     * a loaded ad that is neither shown nor destroyed.
     */
    private boolean         loaded;
    /**
     * showing tells destroy whether it must report a dismissal. destroyed makes a late AdMob
     * callback release its ad instead of keeping it.
     */
    private boolean         showing;
    private boolean         destroyed;

    /**
     * Both ids start unset, so load requests nothing until a setter supplies one. create is the
     * path that fills the ids and starts loading.
     */
    public NativeAdSlot(Context context, FrameLayout container, NativeAdListener listener) {

        this.context = context;
        this.container = container;
        this.listener = listener;
        loaded = false;
    }

    public static NativeAdSlot create(Context context, FrameLayout container, String admobUnitId, String facebookPlacementId, NativeAdListener listener) {

        NativeAdSlot slot = new NativeAdSlot(context, container, listener);
        slot.setAdMobUnitId(admobUnitId);
        slot.setFacebookPlacementId(facebookPlacementId);
        // Loading starts at once, so a slot returned from here is already requesting an ad.
        slot.load();

        return slot;
    }

    public void load() {

        // The request comes from AdManager.buildAdRequest, so test devices registered there apply
        // to every slot.
        if (!TextUtils.isEmpty(admobUnitId)) {

            AdLoader adLoader = new AdLoader.Builder(context, admobUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                            // An ad that arrives after destroy is released at once.
                            if (destroyed) {

                                ad.destroy();
                                return;
                            }
                            // The ad is stored before loaded is raised, so isAdmobReady only turns
                            // true once admobAd is set.
                            admobAd = ad;
                            loaded = true;
                        }
                    })
                    .withAdListener(new AdListener() {

                        @Override public void onAdFailedToLoad(int errorCode) {

                            super.onAdFailedToLoad(errorCode);
                        }
                    })
                    .build();
            adLoader.loadAd(AdManager.buildAdRequest());
        }

        if (!TextUtils.isEmpty(facebookPlacementId)) {

            // The Facebook ad object exists from this point, before it has loaded. That is why
            // isFacebookReady also checks loaded.
            facebookAd = new NativeAd(context, facebookPlacementId);
            facebookAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                @Override public void onMediaDownloaded(Ad ad) {

                }

                @Override public void onError(Ad ad, AdError adError) {

                }

                @Override public void onAdLoaded(Ad ad) {

                    loaded = true;
                }

                @Override public void onAdClicked(Ad ad) {

                }

                @Override public void onLoggingImpression(Ad ad) {

                }
            });
            facebookAd.loadAd();
        }
    }

    public boolean isAdmobReady() {

        // Both networks share loaded, so the non-null ad object is what tells which network a
        // ready slot belongs to.
        return admobAd != null && loaded;
    }

    public boolean isFacebookReady() {

        return facebookAd != null && loaded;
    }

    public void setAdMobUnitId(String id) {

        this.admobUnitId = id;
    }

    public void setFacebookPlacementId(String id) {

        this.facebookPlacementId = id;
    }

    public void setPlacementTag(String tag) {

        this.placementTag = tag;
    }

    public void showAdmob() {

        if (isAdmobReady()) {

            // A new view is made for each show. The state passed on is 2 for AdMob here and 1 for
            // Facebook in showFacebook.
            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            adView.setNativeAd(admobAd);
            show(adView, 2);
        }
    }

    public void showFacebook() {

        if (isFacebookReady()) {

            show(NativeAdView.render(context, facebookAd), 1);
        }
    }

    private void show(View adView, int state) {

        // The view is centered and sized to its content. The slot never removes this view itself;
        // NativeAdManagerTest expects hide to empty the container.
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // loaded is cleared before the listener is notified, so a second show call, even one made
        // from the listener, finds the slot not ready and draws nothing.
        loaded = false;
        showing = true;

        if (listener != null) {

            // The placement is reported before the show, using whatever tag was last set, which
            // may be null.
            listener.onAdPlacement(placementTag);
            listener.onAdShown(state);
        }
    }

    /**
     * Releases the ad; the slot stays not ready for good. Reports onAdDismissed only for an ad
     * that was showing.
     */
    public void destroy() {

        // destroyed is set first, so an AdMob load still in flight destroys its ad when it
        // arrives.
        destroyed = true;
        loaded = false;

        if (admobAd != null) {

            admobAd.destroy();
        }

        if (facebookAd != null) {

            facebookAd.destroy();
        }

        if (showing) {

            showing = false;

            if (listener != null) {

                // The state comes from which ad object exists: 1 if a Facebook ad was ever
                // created, otherwise 2, matching the values show passed.
                listener.onAdDismissed(facebookAd != null ? 1 : 2);
            }
        }
    }
}
