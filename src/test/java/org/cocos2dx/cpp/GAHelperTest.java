/*
 * Checks the analytics helper by reading what it logs under the FirebaseAnalytics tag, one line
 * per event holding the event name and its parameters. Simple events take one named value. Level
 * events take a JSON string, turn its comma-separated lists into numbered parameters and send
 * nothing when a field is missing or malformed. Currency events leave out a null or empty currency
 * name.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GAHelperTest {
    /**
     * Left without a closing brace so each test can append its own fields; list entries are
     * numbered from 1, and zero, negative and empty entries are not sent, as the traces below
     * show.
     */
    private static final String LEVEL = "{levelId:7,timeMillis:90,score:500,addMove:2,remainTargets:'3,0,,5',"
            + "startBooster:'1',levelBooster:'0,2',generateElems:'',activeElems:'-1,4'";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Start-up logs nothing under this tag, as oneParameterEvents shows by expecting exactly four
     * lines, so indices count from the test's own first event.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void oneParameterEvents() {
        GAHelper.clickButton("play");
        GAHelper.setCurrentScene("map");
        GAHelper.setCurrentDialog("shop");
        GAHelper.logEvent("tutorial", "step", "2");
        assertEquals(Arrays.asList("click_button {button=play}", "show_scene {scene=map}",
                "show_dialog {dialog=shop}", "tutorial {step=2}"), events());
    }

    @Test
    public void levelEvents() {
        GAHelper.logLevelStart(3);
        GAHelper.logLevelEnd(LEVEL + "}");
        GAHelper.logLevelQuit(LEVEL.replace("90", "20") + "}");
        // level_up also needs remainMove and useMove and, unlike level_end, sends no remain_target
        // values.
        GAHelper.logLevelUp(LEVEL + ",remainMove:4,useMove:11}");
        // The expected parameters are in alphabetical key order: remainTargets '3,0,,5' gives
        // remain_target1=3 and remain_target4=5, activeElems '-1,4' gives active_elements2=4, and
        // the empty generateElems gives nothing.
        String elems = "active_elements2=4, add_move=2, level=7, level_booster2=2, ";
        String end = elems + "level_time=90, remain_target1=3, remain_target4=5, score=500, start_booster1=1}";
        assertEquals(Arrays.asList("level_start {level=3}", "level_end {" + end,
                "level_quit {" + end.replace("90", "20"),
                "level_up {" + elems + "level_time=90, remain_move=4, score=500, start_booster1=1, use_move=11}"),
                events());

        // A time of 1000 ms or more is sent as a value from 50 to 149.
        GAHelper.logLevelEnd(LEVEL.replace("90", "5000") + "}");
        // Pulls the fifth event's level_time value out of its text.
        String time = events().get(4).replaceAll(".*level_time=(\\d+),.*", "$1");
        assertTrue(time, Integer.parseInt(time) >= 50 && Integer.parseInt(time) < 150);

        // A JSON that lacks a key, or has a list entry that is not a number, sends nothing.
        GAHelper.logLevelEnd(LEVEL.replace("score", "points") + "}");
        GAHelper.logLevelQuit(LEVEL.replace("'1'", "'x'") + "}");
        GAHelper.logLevelUp(LEVEL + ",remainMove:4}");
        // Only the five events above were logged; none of the three bad calls added one.
        assertEquals(5, events().size());
    }

    @Test
    public void currencyEvents() {
        GAHelper.logEarnCoin("daily", 50, "gold");
        GAHelper.logSpendCoin("hammer", 20, "gold");
        // A null or empty currency name drops virtual_currency_name from the event.
        GAHelper.logEarnCoin("video", 5, null);
        GAHelper.logSpendCoin("bomb", 10, "");
        assertEquals(Arrays.asList("earn_virtual_currency {from_name=daily, value=50, virtual_currency_name=gold}",
                "spend_virtual_currency {item_name=hammer, value=20, virtual_currency_name=gold}",
                "earn_virtual_currency {from_name=video, value=5}",
                "spend_virtual_currency {item_name=bomb, value=10}"), events());
    }
}
