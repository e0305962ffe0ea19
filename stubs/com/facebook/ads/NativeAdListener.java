/*
 * Stand-in for Audience Network's NativeAdListener (Facebook Audience Network SDK), which is not
 * served here.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
