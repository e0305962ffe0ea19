/*
 * Tests BannerController, the rectangle pool, both through the app's start and through fresh init
 * calls. It uses BannerLoaderTest's helpers to start the activity, drain the main looper and count
 * log lines. Each test checks what is drawn into the overlay and which networks count as ready
 * before and after a show or hide.
 */
package app.ads.banner;

import static app.ads.banner.BannerLoaderTest.count;
import static app.ads.banner.BannerLoaderTest.idle;
import static app.ads.banner.BannerLoaderTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.util.DimensionUtils;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {
    @Test
    public void appOverlayShowsOneAndRefills() {
        ViewGroup content = start().findViewById(android.R.id.content);
        assertEquals(1, count("rectangle onLoaded 2"));
        assertEquals(1, count("rectangle onLoaded 1"));
        // Child 1 of content is the rectangle overlay; child 0 is the bottom banner.
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        BannerController.showRandom();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams();
        assertEquals(Arrays.asList(DimensionUtils.toPixels(300), DimensionUtils.toPixels(250), 40),
                Arrays.asList(lp.width, lp.height, lp.topMargin));
        // With one AdMob and one Facebook rectangle loaded, showRandom takes exactly one and
        // leaves the other ready.
        assertTrue(BannerController.isAdmobReady() != BannerController.isFacebookReady());
        BannerController.hide();
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
        // hide starts reloads, and draining the looper lets them finish, so both networks are
        // ready again.
        idle();
        assertTrue(BannerController.isAdmobReady() && BannerController.isFacebookReady());
    }

    @Test
    public void facebookPoolReportsSourceOne() {
        Activity a = start();
        BannerLoaderTest.Rec r = new BannerLoaderTest.Rec();
        // The AdMob id is empty and the flags are 0, so only the Facebook unit can load.
        BannerController.init(a, new String[]{""}, new String[]{"bc-f1"}, 0, r);
        // Two entries separated by '|'. The type-256 entry has an extra eighth field, and its top
        // margin of 7 is what the drawn rectangle gets.
        BannerController.parseConfig("1,1,0,1,1,1,1|256,1,7,300,250,1,3,x");
        idle();
        assertFalse(BannerController.isAdmobReady());
        BannerController.showRandom();
        ViewGroup content = a.findViewById(android.R.id.content);
        View ad = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(ad instanceof AdView);
        assertEquals(7, ((FrameLayout.LayoutParams) ad.getLayoutParams()).topMargin);
        ad.performClick();
        assertEquals(Arrays.asList("ready", "loaded 1", "clicked 1"), r.e);
        assertFalse(BannerController.isAnyReady());
    }

    @Test
    public void noFillUnitIsRetriedOnHide() {
        Activity a = start();
        // Set before init, so even the first load gets no fill.
        MobileAds.setNoFill("bc-a1");
        BannerLoaderTest.Rec r = new BannerLoaderTest.Rec();
        BannerController.init(a, new String[]{"bc-a1"}, new String[]{}, 1, r);
        idle();
        assertFalse(BannerController.isAnyReady());
        BannerController.hide();
        idle();
        // One failure comes from init and a second from the reload that hide starts, even though
        // nothing was shown.
        String failed = "failed " + AdManager.getErrorMessage(3);
        assertEquals(Arrays.asList(failed, failed), r.e);
    }
}
