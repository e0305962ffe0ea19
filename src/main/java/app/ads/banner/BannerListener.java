/*
 * Banner event callbacks; adSource is 2 for AdMob, 1 for Facebook.
 */
package app.ads.banner;

import com.facebook.ads.AdView;

public interface BannerListener {

    void onFailed(String error);

    void onLoaded(int adSource);

    void onClicked(int adSource);

    void onBannerReady(AdView adView);
}
