/*
 * Keeps two static pools of rectangle banners, one per ad network, and shows one at a time in a
 * full-screen overlay added to an Activity. init must run first: it builds the overlay and starts
 * loading one BannerAdUnit per non-empty id. parseConfig must also have run, because showRandom
 * returns early without a config and showView reads the entry under key 256 for its top margin.
 * showRandom draws a network at random among the ready pools, the per-network show method picks a
 * fresh unit, displays it and expires it, and hide clears the overlay and reloads stale units.
 */
package app.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.nativead.AdConfig;
import app.ads.util.DimensionUtils;

import com.facebook.ads.AdView;

import java.util.Random;
import java.util.Vector;

public class BannerController {

    /**
     * Units built from AdMob ids only; each holds an AdMob view and no Facebook view.
     */
    private static Vector<BannerAdUnit> admobBanners = new Vector<BannerAdUnit>();
    private static Vector<BannerAdUnit> facebookBanners = new Vector<BannerAdUnit>();
    /**
     * Overlay added to the Activity's content view; null until init runs.
     */
    private static FrameLayout container;
    private static Context context;
    /**
     * Bit 1 doubles AdMob's weight in showRandom, bit 2 doubles Facebook's, and bit 4 makes the
     * first fresh unit of a pool the likely pick.
     */
    private static int flags;
    /**
     * Replaced by every parseConfig call; null until the first one.
     */
    private static AdConfig adConfig;

    public static int getFlags() {
        return flags;

    }

    /**
     * True as soon as one AdMob unit is fresh.
     */
    public static boolean isAdmobReady() {
        boolean ret = false;
        for (int i = 0; i < admobBanners.size(); i++) {
            if (admobBanners.get(i).isFresh()) {
                ret = true;
                break;
            }
        }
        return ret;

    }

    public static boolean isAnyReady() {
        return isFacebookReady() || isAdmobReady();
    }

    public static boolean isFacebookReady() {
        boolean ret = false;
        for (int i = 0; i < facebookBanners.size(); i++) {
            if (facebookBanners.get(i).isFresh()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Does nothing before init. Removing the shown view and then calling loadAll lets the unit
     * just marked expired request a new ad.
     */
    public static void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
            loadAll();
        }

    }

    /**
     * context must be an Activity, because the cast below fails for anything else. Calling again
     * replaces both pools and the container.
     */
    public static void init(final Context context, final String[] admobBannerIds, final String[] fbBannerIds,
                            final int flags,
                            final BannerListener listener) {
        // A repeat call detaches the previous overlay from its parent; the old units are dropped
        // along with the old vectors.
        if (container != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        BannerController.context = context;
        admobBanners = new Vector<BannerAdUnit>();
        facebookBanners = new Vector<BannerAdUnit>();
        setFlags(flags);
        attachListener(listener);
        container = new FrameLayout(BannerController.context);
        ((Activity) BannerController.context).addContentView(container,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // create starts loading at once and gets an empty Facebook id, so only the AdMob view is
        // built. Empty ids are skipped, so the pool can be smaller than the array.
        for (int i = 0; i < admobBannerIds.length; i++) {
            if (!TextUtils.isEmpty(admobBannerIds[i])) {
                BannerAdUnit unit = BannerAdUnit.create(
                        BannerController.context, admobBannerIds[i], "", new BannerListener() {
                            @Override
                            public void onFailed(String error) {
                                if (listener != null) {
                                    listener.onFailed(error);
                                }
                            }

                            @Override
                            public void onLoaded(int adSource) {
                                if (listener != null) {
                                    // The source is forwarded as a fixed 2, whatever the unit
                                    // reports.
                                    listener.onLoaded(2);
                                }
                            }

                            @Override
                            public void onClicked(int adSource) {
                                if (listener != null) {
                                    listener.onClicked(2);
                                }
                            }

                            @Override
                            public void onBannerReady(AdView adView) {
                                if (listener != null) {
                                    listener.onBannerReady(adView);
                                }
                            }
                        });
                admobBanners.add(unit);
            }
        }

        // Mirrors the AdMob loop with an empty AdMob id, so each unit builds only a Facebook view
        // and events are forwarded with source 1.
        for (int i = 0; i < fbBannerIds.length; i++) {
            if (!TextUtils.isEmpty(fbBannerIds[i])) {
                BannerAdUnit unit = BannerAdUnit.create(
                        BannerController.context, "", fbBannerIds[i], new BannerListener() {
                            @Override
                            public void onFailed(String error) {
                                if (listener != null) {
                                    listener.onFailed(error);
                                }
                            }

                            @Override
                            public void onLoaded(int adSource) {
                                if (listener != null) {
                                    listener.onLoaded(1);
                                }
                            }

                            @Override
                            public void onClicked(int adSource) {
                                if (listener != null) {
                                    listener.onClicked(1);
                                }
                            }

                            @Override
                            public void onBannerReady(AdView adView) {
                                if (listener != null) {
                                    listener.onBannerReady(adView);
                                }
                            }
                        });

                facebookBanners.add(unit);
            }
        }
    }

    /**
     * Only stale units are reloaded; fresh ones keep their current ad.
     */
    public static void loadAll() {
        for (int i = 0; i < admobBanners.size(); i++) {
            BannerAdUnit unit = admobBanners.get(i);
            if (unit != null && !unit.isFresh()) {
                Log.d(AdManager.TAG, "Load new admob banner");
                unit.reloadIfStale();
            }

        }
        for (int i = 0; i < facebookBanners.size(); i++) {
            BannerAdUnit unit = facebookBanners.get(i);
            if (unit != null && !unit.isFresh()) {
                unit.reloadIfStale();
            }

        }

    }

    public static void attachListener(BannerListener listener) {
    }

    public static void setFlags(int flags) {
        BannerController.flags = flags;
    }

    /**
     * Entries are separated by '|', each a comma list of seven integers (type, network, topMargin,
     * width, height, priority, limit) and an optional eighth ad unit id; "1,2,10,300,250,0,3"
     * gives topMargin 10 and no id. A non-numeric field throws NumberFormatException, and fewer
     * than seven fields throw ArrayIndexOutOfBoundsException.
     */
    public static void parseConfig(String config) {
        adConfig = new AdConfig();
        adConfig.clear();
        // The bar is escaped because split takes a regular expression, where an unescaped bar
        // means alternation.
        String[] array = config.split("\\|");
        for (int i = 0; i < array.length; i++) {
            if (!TextUtils.isEmpty(array[i])) {
                String[] parts = array[i].split(",");
                AdConfig.AdConfigEntry entry = new AdConfig.AdConfigEntry();
                entry.type = Integer.parseInt(parts[0]);
                entry.network = Integer.parseInt(parts[1]);
                entry.topMargin = Integer.parseInt(parts[2]);
                entry.width = Integer.parseInt(parts[3]);
                entry.height = Integer.parseInt(parts[4]);
                entry.priority = Integer.parseInt(parts[5]);
                entry.limit = Integer.parseInt(parts[6]);
                if (parts.length >= 8)
                    entry.adUnitId = parts[7];
                adConfig.addEntry(entry);
            }

        }
    }

    public static void showAdmobBanner() {
        Vector<BannerAdUnit> ready = new Vector<BannerAdUnit>();
        // select fresh ad unit.
        for (int i = 0; i < admobBanners.size(); i++) {
            BannerAdUnit unit = admobBanners.get(i);
            if (unit != null && unit.isFresh()) {
                ready.add(unit);
            }
        }

        // select ad base on show rate.
        if (ready.size() > 0) {
            // With bit 4 set, rollChance draws from 40 fours and 10 zeros, so it returns true 40
            // times in 50 and the first fresh unit is kept; without the bit only zeros remain, the
            // roll is always false and a random fresh unit is chosen.
            boolean same = AdManager.rollChance(((getFlags() & 4) == 4));
            BannerAdUnit adUnit = ready.get(0);
            if (!same) {
                adUnit = ready.get((new Random()).nextInt(ready.size()));
            }
            showView(adUnit.getView());
            // Expiring after showing stops isAdmobReady from counting this unit until it loads
            // again.
            adUnit.markExpired();
        } else {
            Log.d(AdManager.TAG, "No admob Rectangle banner ads or no fill.");
        }


    }

    /**
     * init must also have run, because the container is used without a null check.
     */
    public static void showRandom() {
        if (adConfig == null) {
            return;
        }
        // The container becomes visible before any readiness check, so with no fresh unit it stays
        // visible and empty.
        container.setVisibility(View.VISIBLE);
        boolean showMostAdmob = (getFlags() & 1) == 1;
        boolean showMostFacebook = (getFlags() & 2) == 2;
        // count + random + show: digit 2 stands for AdMob, digit 1 for Facebook.
        StringBuilder sequence = new StringBuilder();

        // Each ready network adds 25 characters, or 50 when its flag bit is set; with both ready
        // and only bit 1 set there are 50 twos and 25 ones, so AdMob is drawn with probability
        // 50/75 = 2/3.
        if (isAdmobReady()) {
            int numberOfFlag = !showMostAdmob ? 25 : 50;
            for (int i = 0; i < numberOfFlag; i++) {
                sequence.append(2);
            }
        }
        if (isFacebookReady()) {
            int numberOfFlag = !showMostFacebook ? 25 : 50;
            for (int i = 0; i < numberOfFlag; i++) {
                sequence.append(1);
            }
        }
        // With no network ready the sequence is empty and nothing is shown.
        if (sequence.length() > 0) {
            String patch = sequence.toString();

            String letter = patch.charAt(new Random().nextInt(patch.length())) + "";
            switch (Integer.parseInt(letter)) {
                case 2:
                    showAdmobBanner();
                    break;
                case 1:
                    showFacebookBanner();
                    break;
            }
        }

    }

    /**
     * Every banner is sized 300×250 dp converted to pixels and centred horizontally; only the top
     * margin comes from the config, which must hold an entry under key 256.
     */
    private static void showView(View adView) {
        // Clearing first keeps at most one banner in the overlay.
        container.removeAllViews();


        AdConfig.AdConfigEntry fbEntry = adConfig.getEntry(256);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtils.toPixels(300.0), DimensionUtils.toPixels(250.0));
        lp.topMargin = fbEntry.topMargin;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(adView, lp);

    }

    /**
     * Same fresh-unit selection as showAdmobBanner, applied to the Facebook pool.
     */
    public static void showFacebookBanner() {
        Vector<BannerAdUnit> ready = new Vector<BannerAdUnit>();
        // select fresh ad unit.
        for (int i = 0; i < facebookBanners.size(); i++) {
            BannerAdUnit unit = facebookBanners.get(i);
            if (unit != null && unit.isFresh()) {
                ready.add(unit);
            }
        }

        // select ad base on show rate.
        if (ready.size() > 0) {
            boolean same = AdManager.rollChance(((getFlags() & 4) == 4));
            BannerAdUnit adUnit = ready.get(0);
            if (!same) {
                adUnit = ready.get((new Random()).nextInt(ready.size()));
            }
            showView(adUnit.getView());
            adUnit.markExpired();
        } else {
            Log.d(AdManager.TAG, "No admob Rectangle banner ads or no fill.");
        }

    }
}
