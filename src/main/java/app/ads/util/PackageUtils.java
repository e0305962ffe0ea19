/*
 * Finds out whether a package is installed by asking the package manager for its info. A
 * NameNotFoundException means absent, and flags 0 requests no extra details.
 */
package app.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the apps installed on the device.
 */
public class PackageUtils {

    /**
     * True when the package manager knows a package of that name.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
