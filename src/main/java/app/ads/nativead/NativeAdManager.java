/*
 * Shows native ads from two pools of slots, one per network, inside one full-screen FrameLayout
 * added to the Activity's content view. init builds the container and the slots, all of which draw
 * into it, and wraps the caller's listener so that slot events reach whichever listener the static
 * field holds. showWeighted makes the container visible and picks a network by a weighted draw
 * over those with a ready slot. That network's show method then picks a slot, gives it the current
 * placement tag and shows it. hide hides and empties the container and calls destroy on every
 * slot.
 */
package app.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdManager;
import java.util.Random;
import java.util.Vector;

public class NativeAdManager {

    // priority
    private static final int ADMOB = 1; // 00000001
    private static final int FACEBOOK = 1 << 1; // 00000010
    private static Context context;

    /**
     * Every slot shares this one container; init replaces it and hide empties it, so init must
     * have run before hide or showWeighted.
     */
    private static FrameLayout container;
    private static Vector<NativeAdSlot> admobAds = new Vector<>();
    private static Vector<NativeAdSlot> facebookAds = new Vector<>();
    /**
     * The wrapping listeners read this field each time an event arrives instead of capturing it at
     * creation, so replacing it in a later init redirects events at once.
     */
    private static NativeAdListener listener;
    private static int priority;
    private static String placementTag;

    public static int getPriority() {

        return priority;
    }

    /**
     * Returns true as soon as one AdMob slot reports ready, and false for an empty pool.
     */
    public static boolean hasAdmobReady() {

        boolean r = false;

        for (int i = 0; i < admobAds.size(); i++) {

            if (admobAds.get(i).isAdmobReady()) {

                r = true;
                break;
            }
        }

        return r;
    }

    public static boolean hasFacebookReady() {

        boolean r = false;

        for (int i = 0; i < facebookAds.size(); i++) {

            if (facebookAds.get(i).isFacebookReady()) {

                r = true;
                break;
            }
        }

        return r;
    }

    public static boolean hasAnyReady() {

        return hasAdmobReady() || hasFacebookReady();
    }

    /**
     * Requires init to have run, because container is dereferenced here.
     */
    public static void hide() {

        container.setVisibility(View.GONE);
        container.removeAllViews();
        destroyAll();
    }

    /**
     * The context must be an Activity, because the cast is needed to attach the shared container
     * to its content view. Calling init again destroys the old pools and replaces the container.
     */
    public static void init(Context context, String[] admobIds, String[] facebookIds, int priority, NativeAdListener listener) {

        // The container and slots from an earlier init are destroyed and detached first, so
        // containers do not pile up on the content view.
        if (container != null) {

            destroyAll();
            ((ViewGroup) container.getParent()).removeView(container);
        }
        NativeAdManager.context = context;
        admobAds = new Vector<>();
        facebookAds = new Vector<>();
        NativeAdManager.listener = listener;
        // The tag is cleared on each init, so it must be set again before the next show.
        placementTag = "";

        setPriority(priority);

        // create container

        container = new FrameLayout(context);
        ((Activity) context).addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // init admob ads
        for (int i = 0; i < admobIds.length; i++) {

            // Empty AdMob IDs get no slot.
            if (!TextUtils.isEmpty(admobIds[i])) {

                // Slot callbacks go through the listener held in the static field. The state
                // argument is replaced by 2 on every forward.
                NativeAdSlot ad = NativeAdSlot.create(context, container, admobIds[i], "", new NativeAdListener() {

                    @Override
                    public void onAdPlacement(String placementTag) {

                        if (NativeAdManager.listener != null) {

                            NativeAdManager.listener.onAdPlacement(placementTag);
                        }
                    }

                    @Override
                    public void onAdShown(int state) {

                        if (NativeAdManager.listener != null) {

                            NativeAdManager.listener.onAdShown(2);
                        }
                    }

                    @Override
                    public void onAdDismissed(int state) {

                        if (NativeAdManager.listener != null) {

                            NativeAdManager.listener.onAdDismissed(2);
                        }
                    }
                });
                admobAds.add(ad);
            }
        }

        // init facebook ads
        for (int i = 0; i < facebookIds.length; i++) {

            // Every Facebook entry gets a slot, because this loop has no empty-ID check like the
            // AdMob loop.
            NativeAdSlot ad = NativeAdSlot.create(context, container, "", facebookIds[i], new NativeAdListener() {

                @Override
                public void onAdPlacement(String placementTag) {

                    if (NativeAdManager.listener != null) {

                        NativeAdManager.listener.onAdPlacement(placementTag);
                    }
                }

                @Override
                public void onAdShown(int state) {

                    if (NativeAdManager.listener != null) {

                        NativeAdManager.listener.onAdShown(2);
                    }
                }

                @Override
                public void onAdDismissed(int state) {

                    if (NativeAdManager.listener != null) {

                        NativeAdManager.listener.onAdDismissed(2);
                    }
                }
            });
            facebookAds.add(ad);
        }
    }

    /**
     * Calls destroy on every non-null slot but leaves the slots in both pools, so the ready checks
     * still consult them afterwards.
     */
    public static void destroyAll() {

        for (int i = 0; i < admobAds.size(); i++) {

            NativeAdSlot ad = admobAds.get(i);

            if (ad != null) {

                ad.destroy();
            }
        }

        for (int i = 0; i < facebookAds.size(); i++) {

            NativeAdSlot ad = facebookAds.get(i);

            if (ad != null) {

                ad.destroy();
            }
        }
    }

    public static void setPriority(int priority) {

        NativeAdManager.priority = priority;
    }

    /**
     * The tag is stored until the next show, where the chosen slot receives it; the last tag set
     * wins.
     */
    public static void setPlacementTag(String tag) {

        placementTag = tag;
    }

    public static void showAdmob() {

        Vector<NativeAdSlot> ads = new Vector<>();

        for (int i = 0; i < admobAds.size(); i++) {

            NativeAdSlot ad = admobAds.get(i);

            if (ad != null && ad.isAdmobReady()) {

                ads.add(ad);
            }
        }

        if (ads.size() > 0) {

            // Bit 4 of priority goes to AdManager.rollChance; true keeps the first ready slot, and
            // false picks one uniformly at random.
            boolean roll = AdManager.rollChance((getPriority() & 4) == 4);

            NativeAdSlot ad = ads.get(0);

            if (!roll) {

                int index = new Random().nextInt(ads.size());

                ad = ads.get(index);
            }

            // The tag is set just before showing, so the slot that actually displays carries the
            // current placement.
            ad.setPlacementTag(placementTag);
            ad.showAdmob();
        } else {

            Log.d(AdManager.TAG, "No admob Native ads or no fill.");
        }

    }

    public static void showFacebook() {

        Vector<NativeAdSlot> ads = new Vector<>();

        for (int i = 0; i < facebookAds.size(); i++) {

            NativeAdSlot ad = facebookAds.get(i);

            if (ad != null && ad.isFacebookReady()) {

                ads.add(ad);
            }
        }

        if (ads.size() > 0) {

            boolean roll = AdManager.rollChance((getPriority() & 4) == 4);

            NativeAdSlot ad = ads.get(0);

            if (!roll) {

                int index = new Random().nextInt(ads.size());

                ad = ads.get(index);
            }

            ad.setPlacementTag(placementTag);
            ad.showFacebook();
        } else {

            Log.d(AdManager.TAG, "No admob Native ads or no fill.");
        }

    }

    public static void showWeighted() {

        // The container is made visible before the draw, so it stays visible even when no slot is
        // ready and nothing is shown.
        container.setVisibility(View.VISIBLE);

        boolean admobAdvantage = (getPriority() & ADMOB) == ADMOB;
        boolean facebookAdvantage = (getPriority() & FACEBOOK) == FACEBOOK;

        // Each character is a die face: '2' for AdMob and '1' for Facebook, with 25 faces per
        // ready network or 50 when that network's priority bit is set.
        StringBuilder dice = new StringBuilder();

        if (hasAdmobReady()) {

            int weight = 25;

            if (admobAdvantage) {

                weight = 50;
            }

            for (int i = 0; i < weight; i++) {

                dice.append(2); // 25 dices for each ad vendor
            }
        }

        if (hasFacebookReady()) {

            int weight = 25;

            if (facebookAdvantage) {

                weight = 50;
            }

            for (int i = 0; i < weight; i++) {

                dice.append(1); // 25 dices for each ad vendor
            }
        }

        // With priority 2 and both networks ready the table holds 25 twos and 50 ones, so Facebook
        // is picked with chance 50/75 = 2/3. With only AdMob ready the table is all twos and AdMob
        // is always picked.
        if (dice.length() > 0) {

            String table = dice.toString();
            int value = Integer.parseInt(String.valueOf(table.charAt(new Random().nextInt(table.length()))));

            switch (value) {

            case 1:

                NativeAdManager.showFacebook();
                break;

            case 2:

                NativeAdManager.showAdmob();
                break;

            }
        }
    }


}
