/*
 * Tests NativeAdManager's show and hide through the app's own setup. Also tests NativeAdSlot's
 * readiness rules one slot at a time, reading callbacks back from AppActivity's log lines.
 */
package app.ads.nativead;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import java.util.ArrayList;
import java.util.List;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs() {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AppActivity")) r.add(i.msg);
        return r;
    }

    @Test
    public void showWeightedShowsOneReadyAdAndHideDismissesIt() {
        Activity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The native container is the last view AppActivity adds to content.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        idle();
        NativeAdManager.setPlacementTag("level_end");
        // The tag set before showing is the one onAdPlacement reports.
        NativeAdManager.showWeighted();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(logs().contains("native onAdPlacement level_end"));
        assertTrue(logs().contains("native onAdShown 2"));

        NativeAdManager.hide();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertTrue(logs().contains("native onAdDismissed 2"));
        // Hidden slots are not reloaded, so a later showWeighted finds nothing to show and adds no
        // view.
        assertFalse(NativeAdManager.hasAnyReady());
        NativeAdManager.showWeighted();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void slotIsReadyOnlyWhileLoadedNotShownNorDestroyed() {
        // Uses a plain Activity, so AppActivity's ad setup never runs and only these slots touch
        // c.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout c = new FrameLayout(a);
        MobileAds.setNoFill("nofill-admob");
        AdSettings.setNoFill("nofill-fb");
        NativeAdSlot noAdmob = NativeAdSlot.create(a, c, "nofill-admob", "", null);
        NativeAdSlot noFb = NativeAdSlot.create(a, c, "", "nofill-fb", null);
        // Both ids are empty, so load requests nothing and this slot never becomes ready.
        NativeAdSlot none = NativeAdSlot.create(a, c, "", "", null);
        NativeAdSlot early = NativeAdSlot.create(a, c, "early-admob", "", null);
        NativeAdSlot fb = NativeAdSlot.create(a, c, "", "slot-fb", null);
        // Destroyed before the looper runs, so its AdMob ad arrives after destroy and is released
        // instead of kept.
        early.destroy();
        idle();
        assertFalse(noAdmob.isAdmobReady());
        assertFalse(noFb.isFacebookReady());
        assertFalse(none.isAdmobReady() || none.isFacebookReady());
        assertFalse(early.isAdmobReady());
        assertTrue(fb.isFacebookReady());
        assertFalse(fb.isAdmobReady());
        fb.showFacebook();
        // The first show cleared loaded, so the second call draws nothing and c keeps a single
        // child.
        assertFalse(fb.isFacebookReady());
        fb.showFacebook();
        assertEquals(1, c.getChildCount());
    }
}
