/*
 * Stand-in for Audience Network's AdSettings (Facebook Audience Network SDK): test devices, and
 * which placement ids answer no fill.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();
    private static final Set<String> noFillIds = new HashSet<>();

    public static void addTestDevice(String deviceId) {
        // Stored and never read; the SDK gives these devices test ads.
        testDevices.add(deviceId);
    }

    /** Makes loads of this placement id answer an AdError "No fill", for a run or a test. */
    public static void setNoFill(String placementId) {
        noFillIds.add(placementId);
    }

    static boolean fills(String placementId) {
        return !noFillIds.contains(placementId);
    }
}
