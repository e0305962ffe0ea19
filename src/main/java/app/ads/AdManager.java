package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import app.ads.util.PackageUtils;

import java.util.Random;
import java.util.Vector;

/**
 * Static ad settings shared by every banner loader and unit in the app.
 */
public class AdManager {
    public static final String TAG = "a";
    protected static AdSize bannerSize = AdSize.BANNER;
    private static Vector<String> testDeviceIds = new Vector<>();
    private static boolean facebookEnabled = false;

    /**
     * Duplicate ids are ignored, so each test device is added to a request once.
     */
    public static void addAdmobTestDevice(String deviceId) {
        if (testDeviceIds == null) {
            testDeviceIds = new Vector<>();
        }
        if (!testDeviceIds.contains(deviceId)) {
            testDeviceIds.add(deviceId);
        }
    }

    /**
     * Each request is built fresh so it carries every test device registered so far.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testDeviceIds != null) {
            for (int i = 0; i < testDeviceIds.size(); i++) {
                builder.addTestDevice(testDeviceIds.get(i));
            }
        }
        return builder.build();
    }

    public static AdSize getBannerSize() {
        return bannerSize;
    }

    /**
     * With pickA, 40 of 50 characters are 4, giving about an 80% chance of true; without it the
     * string is all zeros and the result is always false.
     */
    public static boolean rollChance(boolean pickA) {
        StringBuilder sb = new StringBuilder();
        int j = pickA ? 40 : 0;
        for (int i = 0; i < j; i++) {
            sb.append(4);
        }
        for (int k = 0; k < 10; k++) {
            sb.append(0);
        }
        if (sb.length() > 0) {
            String patch = sb.toString();
            String letter = patch.charAt(new Random().nextInt(patch.length())) + "";
            return Integer.parseInt(letter) == 4;
        }
        return false;
    }

    /**
     * A null or empty id falls back to the id declared in the manifest.
     */
    public static void initializeAds(Context context, String admobAppId) {
        if (admobAppId == null || TextUtils.isEmpty(admobAppId)) {
            // use app id from AndroidManifest.xml
            MobileAds.initialize(context);

        } else {
            // use the given app id
            MobileAds.initialize(context, admobAppId);
        }
    }

    /**
     * Skip showing Facebook ads if they are enabled and the app is not installed.
     *
     * @param context used to access the package manager installed packages.
     * @return true if caller need to skip anything related to the Facebook (do not
     * even compose the Facebook AdView), false - otherwise.
     */
    public static boolean shouldSkipFacebook(Context context) {
        // Only true when Facebook is enabled; facebookEnabled is never set true here, so this
        // returns false.
        return (facebookEnabled && !PackageUtils.isPackageInstalled(context, "com.facebook.katana"));
    }

    public static void addFacebookTestDevice(String deviceId) {
        AdSettings.addTestDevice(deviceId);
    }

    /**
     * Human readable error message.
     *
     * @param code error code from AdView listener.
     * @return the error message.
     */
    public static String getErrorMessage(int code) {
        // Codes outside 0 to 3 give an empty message.
        switch (code) {
            case 0:
                return "an invalid response was received from the ad server";
            case 1:
                return "ad unit ID was incorrect";
            case 2:
                return "The ad request was unsuccessful due to network connectivity";
            case 3:
                return "The ad request was successful, but no ad was returned due to lack of ad inventory";
        }
        return "";
    }
}
