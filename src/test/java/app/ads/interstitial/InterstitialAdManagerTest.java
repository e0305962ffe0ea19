/*
 * Checks InterstitialAdManager's cycle of load, show and reload for each network after
 * re-initializing it with test ids. Also checks that loadAll queues work only for slots without an
 * ad. Readiness and load counts are read after draining the main looper, because loads finish
 * through posted tasks.
 */
package app.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ads.AdManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private Activity start() {
        Activity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return a;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long fbLoads() {
        // Each finished Facebook interstitial load writes this line under AdManager.TAG, so the
        // count rises by one per load.
        return ShadowLog.getLogsForTag(AdManager.TAG).stream().filter(l -> l.msg.equals("facebook full loaded")).count();
    }

    @Test
    public void showsAdmobAndLoadsAgainAfterClose() {
        Activity a = start();
        InterstitialAdManager.init(a, new String[]{"", "ia-a1"}, new String[]{}, 1);
        // init only starts loading; readiness has to wait for the looper drain.
        assertFalse(InterstitialAdManager.hasAnyReady());
        idle();
        assertTrue(InterstitialAdManager.hasAnyReady());
        // Showing uses up the ad, and a reload starts at once instead of waiting for the ad to
        // close.
        InterstitialAdManager.showWeighted();
        assertFalse(InterstitialAdManager.hasAnyReady());
        idle();
        assertTrue(InterstitialAdManager.hasAdmobReady());
        // the next ad loaded before the user closed the shown one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(InterstitialAdManager.hasAdmobReady());
    }

    @Test
    public void showsFacebookAndLoadsAgainAfterDismiss() {
        Activity a = start();
        InterstitialAdManager.init(a, new String[]{}, new String[]{"ia-f1"}, 1);
        long before = fbLoads();
        idle();
        // Counted relative to before, because the activity's own start may already have logged
        // Facebook loads.
        assertEquals(before + 1, fbLoads());
        InterstitialAdManager.showWeighted();
        idle();
        // The second load comes from the reload that followed the show.
        assertEquals(before + 2, fbLoads());
        assertTrue(InterstitialAdManager.hasFacebookReady());
    }

    @Test
    public void loadAllRetriesOnlySlotsWithoutAd() {
        Activity a = start();
        MobileAds.setNoFill("ia-a2");
        AdSettings.setNoFill("ia-f2");
        InterstitialAdManager.init(a, new String[]{"ia-a3"}, new String[]{"ia-f3"}, 0);
        idle();
        // Both slots hold ads, so loadAll posts nothing and the looper stays idle.
        InterstitialAdManager.loadAll();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        InterstitialAdManager.init(a, new String[]{"ia-a2", "ia-a3"}, new String[]{}, 0);
        idle();
        InterstitialAdManager.loadAll();
        // ia-a2 has no ad after its failed load, so loadAll queues a retry for it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        InterstitialAdManager.init(a, new String[]{}, new String[]{"ia-f2"}, 0);
        idle();
        InterstitialAdManager.loadAll();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
