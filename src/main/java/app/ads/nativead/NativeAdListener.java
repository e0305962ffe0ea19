/*
 * When a slot shows an ad it calls onAdPlacement and then onAdShown. When a shown ad is destroyed
 * it calls onAdDismissed.
 */
package app.ads.nativead;

/**
 * What a native ad slot reports: where it was placed, and that it was shown or dismissed.
 */
public interface NativeAdListener {

    void onAdPlacement(String placementTag);

    void onAdShown(int state);

    void onAdDismissed(int state);
}
