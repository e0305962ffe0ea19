/*
 * Starts GAHelper, FirebaseStorageHelper and billing, and registers the SKUs for sale. It then
 * sets up the ads: a bottom banner, a rectangle pool driven by a config string, interstitials and
 * native ads, all fed by the id arrays and AD_FLAGS below. The order of setup fixes the view
 * layout: the banner container is added first, so the tests find it at content child 0 and the
 * rectangle overlay at child 1. Every listener here only writes log lines under TAG, and the tests
 * read those lines back.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.banner.BannerController;
import app.ads.banner.BannerListener;
import app.ads.banner.BannerLoader;
import app.ads.interstitial.InterstitialAdManager;
import app.ads.nativead.NativeAdListener;
import app.ads.nativead.NativeAdManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.billing.GoogleBillingUtils;

/**
 * The start: sets the game's Android side going before the engine calls in. The listeners log what
 * they receive, since the engine that would take those callbacks is not part of this project.
 */
public class AppActivity extends Activity {
    /**
     * Resolves to "AppActivity", the log tag the tests filter on.
     */
    private static final String TAG = AppActivity.class.getSimpleName();

    public static final String[] ADMOB_BANNER_IDS = {"ca-app-pub-0000000000000000/1000000001", "ca-app-pub-0000000000000000/1000000002"};
    public static final String[] FACEBOOK_BANNER_IDS = {"100000000000001_200000000000001"};
    public static final String[] ADMOB_RECTANGLE_IDS = {"ca-app-pub-0000000000000000/2000000001"};
    public static final String[] FACEBOOK_RECTANGLE_IDS = {"100000000000001_200000000000002"};
    /**
     * Seven comma-separated numbers. BannerControllerTest expects the third, fourth and fifth to
     * become a top margin of 40, a width of 300 dp and a height of 250 dp on the shown rectangle.
     */
    public static final String RECTANGLE_CONFIG = "256,1,40,300,250,1,3";
    public static final String[] ADMOB_INTERSTITIAL_IDS = {"ca-app-pub-0000000000000000/3000000001", "ca-app-pub-0000000000000000/3000000002"};
    public static final String[] FACEBOOK_INTERSTITIAL_IDS = {"100000000000001_200000000000003"};
    public static final String[] ADMOB_NATIVE_IDS = {"ca-app-pub-0000000000000000/4000000001"};
    public static final String[] FACEBOOK_NATIVE_IDS = {"100000000000001_200000000000004"};
    /**
     * Every ad manager receives this value. In BannerLoaderTest, 1 tries AdMob ids before Facebook
     * ones, 2 on its own starts with Facebook, and 3 starts with AdMob.
     */
    public static final int AD_FLAGS = 1;
    /**
     * Ids of one-time items and of subscriptions, handed to GoogleBillingUtils after its init.
     */
    public static final List<String> IN_APP_SKUS = Arrays.asList("coins_100", "coins_500");
    public static final List<String> SUBS_SKUS = Arrays.asList("vip_monthly");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAHelper.init(this);
        FirebaseStorageHelper.init(this);
        GoogleBillingUtils.setOnGoogleBillingListener(new BillingListener());
        GoogleBillingUtils.init(this);
        GoogleBillingUtils.addInAppSku(IN_APP_SKUS);
        GoogleBillingUtils.addSubsSku(SUBS_SKUS);

        // The app id is null here. AdManagerTest shows that AdManager then uses the id from the
        // manifest.
        AdManager.initializeAds(this, null);
        FrameLayout bannerContainer = new FrameLayout(this);
        // Full width, only as tall as its content, and pinned to the bottom. It is added before
        // the other ad layers, so it sits at content child 0.
        addContentView(bannerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The names give log lines such as "banner onLoaded 2" and "rectangle onLoaded 1", the
        // exact strings the tests count.
        BannerLoader.loadBanner(bannerContainer, ADMOB_BANNER_IDS, FACEBOOK_BANNER_IDS, AD_FLAGS, new LogBannerListener("banner"));
        BannerController.init(this, ADMOB_RECTANGLE_IDS, FACEBOOK_RECTANGLE_IDS, AD_FLAGS, new LogBannerListener("rectangle"));
        BannerController.parseConfig(RECTANGLE_CONFIG);
        InterstitialAdManager.init(this, ADMOB_INTERSTITIAL_IDS, FACEBOOK_INTERSTITIAL_IDS, AD_FLAGS);
        // Logs each native callback as "native", the callback name and the tag or state, for
        // example "native onAdShown 2" for an AdMob showing.
        NativeAdManager.init(this, ADMOB_NATIVE_IDS, FACEBOOK_NATIVE_IDS, AD_FLAGS, new NativeAdListener() {
            @Override
            public void onAdPlacement(String placementTag) {
                Log.d(TAG, "native onAdPlacement " + placementTag);
            }

            @Override
            public void onAdShown(int state) {
                Log.d(TAG, "native onAdShown " + state);
            }

            @Override
            public void onAdDismissed(int state) {
                Log.d(TAG, "native onAdDismissed " + state);
            }
        });
    }

    /**
     * The name prefix lets one class serve as both the banner listener and the rectangle listener.
     * In the tests' expectations, adSource is 2 for AdMob and 1 for Facebook.
     */
    private static class LogBannerListener implements BannerListener {
        private final String name;

        LogBannerListener(String name) {
            this.name = name;
        }

        @Override
        public void onFailed(String error) {
            Log.d(TAG, name + " onFailed " + error);
        }

        @Override
        public void onLoaded(int adSource) {
            Log.d(TAG, name + " onLoaded " + adSource);
        }

        @Override
        public void onClicked(int adSource) {
            Log.d(TAG, name + " onClicked " + adSource);
        }

        @Override
        public void onBannerReady(AdView adView) {
            Log.d(TAG, name + " onBannerReady");
        }
    }

    /**
     * Answers true for purchases and rechecks, so in-app items are consumed and can be bought
     * again.
     */
    private static class BillingListener implements GoogleBillingUtils.OnGoogleBillingListener {
        @Override
        public void onAcknowledgePurchaseSuccess() {
            Log.d(TAG, "billing onAcknowledgePurchaseSuccess");
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d(TAG, "billing onBillingServiceDisconnected");
        }

        @Override
        public void onConsumeSuccess(String purchaseToken) {
            Log.d(TAG, "billing onConsumeSuccess " + purchaseToken);
        }

        @Override
        public void onError(GoogleBillingUtils.GoogleBillingListenerTag tag) {
            Log.d(TAG, "billing onError " + tag.tag);
        }

        @Override
        public void onFail(GoogleBillingUtils.GoogleBillingListenerTag tag, int responseCode, String message) {
            Log.d(TAG, "billing onFail " + tag.tag + " " + responseCode + " " + message);
        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase) {
            Log.d(TAG, "billing onPurchaseSuccess " + purchase.e());
            return true;
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> list) {
            // Logs only how many SkuDetails came back. size() needs list to be non-null.
            Log.d(TAG, "billing onQuerySuccess " + skuType + " " + list.size());
        }

        @Override
        public boolean onRecheck(String skuType, Purchase purchase) {
            Log.d(TAG, "billing onRecheck " + skuType + " " + purchase.e());
            return true;
        }

        @Override
        public void onSetupSuccess() {
            Log.d(TAG, "billing onSetupSuccess");
        }
    }
}
