/*
 * Stand-in for AdMob's MobileAds (Google Mobile Ads SDK), which is not served here: ad services
 * are not rebuilt. It records the app id and which ad unit ids answer no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MobileAds {
    private static final Set<String> noFillIds = new HashSet<>();

    public static void initialize(Context context) {
        try {
            initialize(context, context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void initialize(Context context, String appId) {
        // Only logs; the app id is neither checked nor used, unlike the SDK, which starts its
        // services here.
        Log.i("MobileAds", "initialized with app id " + appId);
    }

    /** Makes loads of this ad unit id answer no fill (error code 3), for a run or a test. */
    public static void setNoFill(String adUnitId) {
        noFillIds.add(adUnitId);
    }

    static boolean fills(String adUnitId) {
        return !noFillIds.contains(adUnitId);
    }
}
