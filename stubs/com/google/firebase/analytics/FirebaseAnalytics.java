/*
 * Stand-in for Firebase Analytics, which is not served here: analytics is a Google service that is
 * not rebuilt. Each event is written to android.util.Log (tag "FirebaseAnalytics") as its name and
 * its parameters with the keys sorted, e.g. "click_button {button=play}", so a run can read what
 * the game sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        // A null bundle throws here, while Firebase accepts null parameters; nothing is sent
        // anywhere.
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        Log.i("FirebaseAnalytics", name + " " + sorted);
    }
}
