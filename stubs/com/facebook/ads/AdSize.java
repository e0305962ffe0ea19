/*
 * Stand-in for Audience Network's AdSize (Facebook Audience Network SDK), which is not served here:
 * the height in dp of a banner view, which takes the full width.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
