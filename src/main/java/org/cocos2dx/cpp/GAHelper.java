/*
 * Sends game analytics events to Firebase Analytics through static methods that share one
 * FirebaseAnalytics instance and one Context, so init must run before any logging call. Simple
 * events carry a single string parameter. Level events start from a bundle holding the level
 * number and add timing, score and move counts. Level end, quit and up arrive as JSON strings from
 * the game and are parsed into typed values; the comma-separated lists inside them are spread into
 * numbered bundle keys by splitStringAddBundle, and any parse or number error is printed and the
 * event is dropped.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GAHelper {
    private static final String TAG = GAHelper.class.getSimpleName();
    /**
     * Gates only the LogD output; events are sent to Firebase whatever its value.
     */
    private static boolean debug = true;
    /**
     * Set only by init, and every logging method dereferences it, so calling one before init
     * throws NullPointerException.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Context mContext;

    /**
     * Event names passed to Firebase; level end and level quit share one parameter layout and
     * differ only in which of these names they use.
     */
    public static class ZYEvent {
        public static final String CLICK_BUTTON = "click_button";
        public static final String LEVEL_END = "level_end";
        public static final String LEVEL_QUIT = "level_quit";
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_UP = "level_up";
        public static final String SHOW_DIALOG = "show_dialog";
        public static final String SHOW_SCENE = "show_scene";
    }

    /**
     * Bundle keys. ACTIVE_ELEMENT, GENERATE_ELEMENT, LEVEL_BOOSTER, START_BOOSTER and
     * REMAIN_TARGET act as prefixes to which splitStringAddBundle appends a 1-based index, giving
     * keys such as level_booster2.
     */
    public static class ZYParam {
        public static final String ACTIVE_ELEMENT = "active_elements";
        public static final String ADD_MOVE = "add_move";
        public static final String BUTTON_NAME = "button";
        public static final String DIALOG_NAME = "dialog";
        public static final String GENERATE_ELEMENT = "generate_elements";
        public static final String LEVEL_BOOSTER = "level_booster";
        public static final String LEVEL_TIME = "level_time";
        public static final String REMAIN_MOVE = "remain_move";
        public static final String REMAIN_TARGET = "remain_target";
        public static final String SCENE_NAME = "scene";
        public static final String SCORE = "score";
        public static final String START_BOOSTER = "start_booster";
        public static final String USE_MOVE = "use_move";
        public static final String VIRTUAL_CURRENCY_ORIGIN = "from_name";
    }

    private static void LogD(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void clickButton(String buttonName) {
        logEvent(ZYEvent.CLICK_BUTTON, ZYParam.BUTTON_NAME, buttonName);
    }

    /**
     * Casts the Context given to init, so it returns null before init and throws
     * ClassCastException if init received a Context that is not an Activity.
     */
    public static Activity getActivity() {
        return (Activity) mContext;
    }

    /**
     * Base for every level event: each one starts with the integer key level, and callers add
     * their own keys to the returned bundle.
     */
    private static Bundle getDefaultLevelBundle(int level) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        return bundle;
    }

    public static void init(Context context) {
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEarnCoin(String fromName, int value, String currencyName) {
        Bundle bundle = new Bundle();
        bundle.putString(ZYParam.VIRTUAL_CURRENCY_ORIGIN, fromName);
        bundle.putInt("value", value);
        // TextUtils.isEmpty treats null and empty alike, so the currency key is left out in both
        // cases rather than sent blank.
        if (!TextUtils.isEmpty(currencyName)) {
            bundle.putString("virtual_currency_name", currencyName);
        }
        mFirebaseAnalytics.logEvent("earn_virtual_currency", bundle);
    }

    private static void logEvent(String eventName, Bundle bundle) {
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Expects a JSON object with integer levelId, timeMillis, score and addMove and string
     * remainTargets, startBooster, levelBooster, generateElems and activeElems; a missing key
     * drops the event.
     */
    public static void logLevelEnd(String json) {
        logLevelEndAndQuitWrapper(ZYEvent.LEVEL_END, json);
    }

    private static void logLevelEndAndQuitWrapper(String eventName, int levelId, int timeMillis, int score, int addMove, String remainTargets, String startBooster, String levelBooster, String generateElems, String activeElems) {
        Bundle defaultLevelBundle = getDefaultLevelBundle(levelId);
        // values of 1000 or more are replaced by a random value between 50 and 149
        if (timeMillis < 1000) {
            // 999 is the largest value sent unchanged; the test is strict, so exactly 1000 already
            // gets the random replacement, and the kept value is stored as a long.
            defaultLevelBundle.putLong(ZYParam.LEVEL_TIME, timeMillis);
        } else {
            defaultLevelBundle.putLong(ZYParam.LEVEL_TIME, new Random().nextInt(100) + 50);
        }
        defaultLevelBundle.putInt(ZYParam.SCORE, score);
        defaultLevelBundle.putInt(ZYParam.ADD_MOVE, addMove);
        // Each splitStringAddBundle call fills and returns the same bundle, so the nesting only
        // fixes the order, remainTargets first and activeElems last; the prefixes all differ, so
        // no key is overwritten.
        logEvent(eventName, splitStringAddBundle(activeElems, ZYParam.ACTIVE_ELEMENT, splitStringAddBundle(generateElems, ZYParam.GENERATE_ELEMENT, splitStringAddBundle(levelBooster, ZYParam.LEVEL_BOOSTER, splitStringAddBundle(startBooster, ZYParam.START_BOOSTER, splitStringAddBundle(remainTargets, ZYParam.REMAIN_TARGET, defaultLevelBundle))))));
    }

    /**
     * Same JSON layout and bundle as logLevelEnd; only the event name differs.
     */
    public static void logLevelQuit(String json) {
        logLevelEndAndQuitWrapper(ZYEvent.LEVEL_QUIT, json);
    }

    public static void logLevelStart(int level) {
        logEvent(ZYEvent.LEVEL_START, getDefaultLevelBundle(level));
    }

    /**
     * Unlike level end and quit, this expects remainMove and useMove integers and reads no
     * remainTargets key.
     */
    public static void logLevelUp(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            logLevelUpWrapper(jsonObject.getInt("levelId"), jsonObject.getInt("timeMillis"), jsonObject.getInt(ZYParam.SCORE), jsonObject.getInt("addMove"), jsonObject.getInt("remainMove"), jsonObject.getInt("useMove"), jsonObject.getString("startBooster"), jsonObject.getString("levelBooster"), jsonObject.getString("generateElems"), jsonObject.getString("activeElems"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            // Catches what JSONException does not, such as NumberFormatException or
            // NullPointerException raised while splitting the element lists, so such input drops
            // the event with only a printed stack trace.
            e2.printStackTrace();
        }
    }

    /**
     * Public, so a direct caller gets any exception from splitStringAddBundle thrown back, not the
     * printed trace that logLevelUp gives.
     */
    public static void logLevelUpWrapper(int levelId, int timeMillis, int score, int addMove, int remainMove, int useMove, String startBooster, String levelBooster, String generateElems, String activeElems) {
        Bundle defaultLevelBundle = getDefaultLevelBundle(levelId);
        // values of 1000 or more are replaced by a random value between 50 and 149
        if (timeMillis < 1000) {
            defaultLevelBundle.putLong(ZYParam.LEVEL_TIME, timeMillis);
        } else {
            defaultLevelBundle.putLong(ZYParam.LEVEL_TIME, new Random().nextInt(100) + 50);
        }
        defaultLevelBundle.putInt(ZYParam.SCORE, score);
        defaultLevelBundle.putInt(ZYParam.ADD_MOVE, addMove);
        defaultLevelBundle.putInt(ZYParam.REMAIN_MOVE, remainMove);
        defaultLevelBundle.putInt(ZYParam.USE_MOVE, useMove);
        // No remainTargets here; the four lists go into the one bundle in the order startBooster,
        // levelBooster, generateElems, activeElems.
        logEvent(ZYEvent.LEVEL_UP, splitStringAddBundle(activeElems, ZYParam.ACTIVE_ELEMENT, splitStringAddBundle(generateElems, ZYParam.GENERATE_ELEMENT, splitStringAddBundle(levelBooster, ZYParam.LEVEL_BOOSTER, splitStringAddBundle(startBooster, ZYParam.START_BOOSTER, defaultLevelBundle)))));
    }

    public static void logSpendCoin(String itemName, int value, String currencyName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putInt("value", value);
        if (!TextUtils.isEmpty(currencyName)) {
            bundle.putString("virtual_currency_name", currencyName);
        }
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);
    }

    public static void setCurrentDialog(String dialogName) {
        logEvent(ZYEvent.SHOW_DIALOG, ZYParam.DIALOG_NAME, dialogName);
    }

    public static void setCurrentScene(String sceneName) {
        logEvent(ZYEvent.SHOW_SCENE, ZYParam.SCENE_NAME, sceneName);
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    // Adds each positive comma-separated value under keyPrefix followed by its 1-based position.
    private static Bundle splitStringAddBundle(String values, String keyPrefix, Bundle bundle) {
        // Example: values "3,0,,5" with prefix level_booster gives level_booster1=3 and
        // level_booster4=5; the zero and the empty piece are skipped but still use up positions 2
        // and 3. An empty string yields one empty piece and adds nothing.
        String[] split = values.split(",");
        int i = 0;
        while (i < split.length) {
            // Negative numbers are skipped like zero. A piece with spaces or other non-digits,
            // such as " 5" from "3, 5", makes parseInt throw NumberFormatException.
            if (!split[i].isEmpty() && Integer.parseInt(split[i]) > 0) {
                bundle.putInt(keyPrefix + (i + 1), Integer.parseInt(split[i]));
            }
            i++;
        }
        return bundle;
    }

    /**
     * Public single-parameter helper behind clickButton, setCurrentDialog and setCurrentScene; the
     * value is always sent as a string under paramName.
     */
    public static void logEvent(String eventName, String paramName, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, paramValue);
        logEvent(eventName, bundle);
    }

    private static void logLevelEndAndQuitWrapper(String eventName, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Score is read through ZYParam.SCORE, so its JSON key is score; the other keys are
            // camelCase literals that differ from the bundle keys they end up under.
            logLevelEndAndQuitWrapper(eventName, jsonObject.getInt("levelId"), jsonObject.getInt("timeMillis"), jsonObject.getInt(ZYParam.SCORE), jsonObject.getInt("addMove"), jsonObject.getString("remainTargets"), jsonObject.getString("startBooster"), jsonObject.getString("levelBooster"), jsonObject.getString("generateElems"), jsonObject.getString("activeElems"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
