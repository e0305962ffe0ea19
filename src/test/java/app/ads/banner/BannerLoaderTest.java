/*
 * Tests how BannerLoader.loadBanner walks the AdMob and Facebook id lists, which network it starts
 * with for each flag value, and what it reports to a BannerListener. setNoFill marks a unit so
 * that its load fails with no fill. Also holds helpers the other banner tests import: Rec records
 * events as short strings, start launches AppActivity and drains the main looper, and count
 * tallies AppActivity log lines.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {
    static class Rec implements BannerListener {
        final List<String> e = new ArrayList<>();

        public void onFailed(String error) {
            e.add("failed " + error);
        }

        public void onLoaded(int adSource) {
            e.add("loaded " + adSource);
        }

        public void onClicked(int adSource) {
            e.add("clicked " + adSource);
        }

        public void onBannerReady(AdView adView) {
            e.add("ready");
        }
    }

    static Activity start() {
        Activity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Ad loads finish through posted main-looper tasks, so their results exist only after this
        // drain.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long count(String msg) {
        // Compares whole messages, so "banner onLoaded 2" and "rectangle onLoaded 2" are counted
        // apart.
        return ShadowLog.getLogsForTag("AppActivity").stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void appShowsFirstAdmobBanner() {
        ViewGroup content = start().findViewById(android.R.id.content);
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(1, count("banner onLoaded 2"));
        banner.getChildAt(0).performClick();
        assertEquals(1, count("banner onClicked 2"));
    }

    @Test
    public void noFillFallsThroughToFacebook() {
        Activity a = start();
        MobileAds.setNoFill("bl-a1");
        MobileAds.setNoFill("bl-a2");
        FrameLayout c = new FrameLayout(a);
        Rec r = new Rec();
        // The empty middle id is skipped, and both no-fill AdMob ids fail without reporting before
        // the Facebook id is tried.
        BannerLoader.loadBanner(c, new String[]{"bl-a1", "", "bl-a2"}, new String[]{"bl-f1"}, 1, r);
        idle();
        assertTrue(c.getChildAt(0) instanceof AdView);
        c.getChildAt(0).performClick();
        assertEquals(Arrays.asList("ready", "loaded 1", "clicked 1"), r.e);
    }

    @Test
    public void reportsFailures() {
        Activity a = start();
        MobileAds.setNoFill("bl-a3");
        AdSettings.setNoFill("bl-f2");
        Rec r = new Rec();
        BannerLoader.loadBanner(new FrameLayout(a), new String[]{"bl-a3"}, new String[]{}, 1, r);
        idle();
        BannerLoader.loadBanner(new FrameLayout(a), new String[]{"bl-a3"}, new String[]{"bl-f2"}, 1, r);
        idle();
        BannerLoader.loadBanner(null, new String[]{}, new String[]{}, 1, r);
        BannerLoader.loadBanner(new FrameLayout(a), null, new String[]{}, 1, r);
        // In call order: 1) AdMob-only no fill fails with the error message. 2) AdMob, then
        // Facebook no fill, gives ready before the Facebook failure. 3) A null container fails
        // with its own text. 4) A null AdMob list fails with an empty message.
        assertEquals(Arrays.asList("failed " + AdManager.getErrorMessage(3), "ready", "failed No fill",
                "failed BannerContainer can not null", "failed "), r.e);
    }

    @Test
    public void laterCallIgnoresViewsOfEarlierOne() {
        Activity a = start();
        MobileAds.setNoFill("bl-a5");
        FrameLayout c = new FrameLayout(a);
        Rec r = new Rec();
        // The first call's listener is thrown away. Its ad must neither land in c nor report to r.
        BannerLoader.loadBanner(new FrameLayout(a), new String[]{"bl-a6"}, new String[]{}, 1, new Rec());
        BannerLoader.loadBanner(c, new String[]{"bl-a5"}, new String[]{}, 1, r);
        idle();
        assertEquals(0, c.getChildCount());
        assertEquals(Arrays.asList("failed " + AdManager.getErrorMessage(3)), r.e);
    }

    @Test
    public void flagTwoAloneStartsWithFacebook() {
        Activity a = start();
        AdSettings.setNoFill("bl-f3");
        Rec r = new Rec();
        String[] admob = {"bl-a4"};
        BannerLoader.loadBanner(new FrameLayout(a), admob, new String[]{"bl-f3", "bl-f4"}, 2, r);
        idle();
        BannerLoader.loadBanner(new FrameLayout(a), admob, new String[]{"bl-f3"}, 2, r);
        idle();
        BannerLoader.loadBanner(new FrameLayout(a), admob, new String[]{"bl-f4"}, 3, r);
        idle();
        // In call order: 1) Flag 2 tries Facebook f3 and then f4, each firing ready, and f4 loads.
        // 2) Flag 2 with only the no-fill f3 gives ready, then falls back to AdMob, which loads.
        // 3) Flag 3 starts with AdMob and loads it.
        assertEquals(Arrays.asList("ready", "ready", "loaded 1", "ready", "loaded 2", "loaded 2"), r.e);
    }
}
