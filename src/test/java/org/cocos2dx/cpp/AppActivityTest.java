/*
 * Launches the app from the manifest's launcher entry and checks that one start-up wires every
 * service. Analytics holds the started activity, a 32-character device id exists, billing is
 * connected, each ad kind reports something ready and the banner has logged its second load. The
 * class is looked up from the manifest rather than named, so the first assertion also proves the
 * manifest points at AppActivity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.ads.banner.BannerController;
import app.ads.interstitial.InterstitialAdManager;
import app.ads.nativead.NativeAdManager;

import org.cocos2dx.cpp.billing.GoogleBillingUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: resolves the launcher activity from the manifest, starts it and prints its log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAdsAnalyticsBillingAndCloudSave() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, so the next line fails with a
        // NullPointerException rather than an assertion.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs everything posted to the main looper during start-up, so whatever those tasks set
        // is in place before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(AppActivity.class, activity.getClass());
        assertSame(activity, GAHelper.getActivity());
        assertEquals(32, FirebaseStorageHelper.getDeviceId().length());
        assertTrue(GoogleBillingUtils.isReady());
        assertTrue(BannerController.isAnyReady());
        assertTrue(InterstitialAdManager.hasAnyReady());
        assertTrue(NativeAdManager.hasAnyReady());
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> l.msg.equals("banner onLoaded 2")));
    }
}
