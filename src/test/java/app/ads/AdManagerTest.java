/*
 * Checks three things. initializeAds logs the manifest app id for null or empty input and the
 * given id otherwise. A test device added twice appears once. Building a request does not add it
 * again.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void initializesAndBuildsRequests() {
        Activity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdManager.initializeAds(a, "app-1");
        AdManager.initializeAds(a, "");
        List<String> msgs = new ArrayList<>();
        // Expects three log lines: the activity's own null init, then "app-1", then the empty
        // string falling back to the manifest id.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MobileAds")) {
            msgs.add(l.msg.replace("initialized with app id ", ""));
        }
        String manifestId = "ca-app-pub-0000000000000000~0000000000";
        assertEquals(Arrays.asList(manifestId, "app-1", manifestId), msgs);

        AdManager.addAdmobTestDevice("am-dev");
        AdManager.addAdmobTestDevice("am-dev");
        // Builds twice in a row, so a build that added the device again would show a count above
        // 1.
        for (int i = 0; i < 2; i++) {
            assertEquals(1, Collections.frequency(AdManager.buildAdRequest().getTestDevices(), "am-dev"));
        }
    }
}
