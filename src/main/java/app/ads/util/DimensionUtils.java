/*
 * Multiplies dp by the system display density and rounds. For example, 1.3 dp at density 1.5 is
 * 1.95, which gives 2 px.
 */
package app.ads.util;

import android.content.res.Resources;

/**
 * Converts sizes for the device screen.
 */
public class DimensionUtils {

    /**
     * Pixels for a size in dp at the device density, rounded to the nearest pixel.
     */
    public static int toPixels(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
