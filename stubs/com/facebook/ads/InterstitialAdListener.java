/*
 * Stand-in for Audience Network's InterstitialAdListener (Facebook Audience Network SDK), which is
 * not served here: an ad listener that also hears when the interstitial is shown and dismissed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
