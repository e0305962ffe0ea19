/*
 * Keeps two static pools of interstitial slots, one per ad network, and shows one ready slot on
 * request. init must run first: it stores the context and priority and replaces both pools, and
 * each slot starts loading as soon as it is created. showWeighted draws a network at random among
 * those with a ready slot, weighted by priority, then showAdmob or showFacebook chooses among that
 * network's ready slots. The priority is a bit mask: bit 1 favours AdMob, bit 2 favours Facebook,
 * and bit 4 is passed to AdManager.rollChance.
 */
package app.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ads.AdManager;
import java.util.Random;
import java.util.Vector;

public class InterstitialAdManager {

    // priority
    private static final int ADMOB = 1; // 00000001
    private static final int FACEBOOK = 1 << 1; // 00000010
    private static Context context;
    private static Vector<InterstitialAdSlot> admobAds = new Vector<>();
    private static Vector<InterstitialAdSlot> facebookAds = new Vector<>();

    private static int priority;

    public static int getPriority() {

        return priority;
    }

    /**
     * Ready means the slot's own loaded flag, which its load callbacks set, not the SDK's current
     * state; an empty pool gives false.
     */
    public static boolean hasAdmobReady() {

        boolean r = false;

        for (int i = 0; i < admobAds.size(); i++) {

            InterstitialAdSlot ad = admobAds.get(i);

            if (ad != null && ad.isReady()) {

                r = true;
                break;
            }
        }

        return r;
    }

    public static boolean hasFacebookReady() {

        boolean r = false;

        for (int i = 0; i < facebookAds.size(); i++) {

            InterstitialAdSlot ad = facebookAds.get(i);

            if (ad != null && ad.isReady()) {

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
     * Empty entries are skipped but i still advances, so each slot's index is its array position.
     * Each slot holds one network only, because the other ID is passed as empty.
     */
    public static void init(Context context, String[] admobIds, String[] facebookIds, int priority) {

        InterstitialAdManager.context = context;
        admobAds = new Vector<>();
        facebookAds = new Vector<>();

        setPriority(priority);

        // init admob ads
        for (int i = 0; i < admobIds.length; i++) {

            if (!TextUtils.isEmpty(admobIds[i])) {

                InterstitialAdSlot ad = InterstitialAdSlot.create(InterstitialAdManager.context, admobIds[i], "", i);

                admobAds.add(ad);
            }
        }
        // init facebook ads
        for (int i = 0; i < facebookIds.length; i++) {

            if (!TextUtils.isEmpty(facebookIds[i])) {

                InterstitialAdSlot ad = InterstitialAdSlot.create(InterstitialAdManager.context, "", facebookIds[i], i);
                facebookAds.add(ad);
            }
        }
    }

    /**
     * Every slot without an ad is refreshed here, so one whose load failed tries again; Facebook
     * slots also reload themselves after dismissal.
     */
    public static void loadAll() {

        for (int i = 0; i < admobAds.size(); i++) {

            InterstitialAdSlot ad = admobAds.get(i);

            // This checks the SDK's state rather than the loaded flag. AdMob slots go through
            // reload, which checks that state again before requesting, while Facebook slots call
            // load, which builds a new SDK ad object and listener.
            if (ad != null && !ad.isLoaded()) {

                ad.reload();
            }
        }

        for (int i = 0; i < facebookAds.size(); i++) {

            InterstitialAdSlot ad = facebookAds.get(i);

            if (ad != null && !ad.isLoaded()) {

                ad.load();
            }
        }
    }

    public static void setPriority(int priority) {

        InterstitialAdManager.priority = priority;
    }

    public static void showAdmob() {

        Vector<InterstitialAdSlot> ads = new Vector<>();

        for (int i = 0; i < admobAds.size(); i++) {

            InterstitialAdSlot ad = admobAds.get(i);

            if (ad != null && ad.isReady()) {

                ads.add(ad);
            }
        }

        if (ads.size() > 0) {

            // Bit 4 of priority is passed to AdManager.rollChance. When it returns true the first
            // ready slot in pool order is shown; otherwise one is picked uniformly at random, so
            // each of 3 ready slots has a chance of 1/3.
            boolean roll = AdManager.rollChance((getPriority() & 4) == 4);

            InterstitialAdSlot ad = ads.get(0);

            if (!roll) {

                int index = new Random().nextInt(ads.size());

                ad = ads.get(index);
            }

            ad.show();
            // After the show, a new AdMob ad is requested if the SDK no longer reports one loaded,
            // which keeps the slot stocked for the next call.
            ad.reloadIfNotLoaded();
        } else {

            Log.d(AdManager.TAG, "No admob full ads or no fill.");
        }

    }

    public static void showFacebook() {

        Vector<InterstitialAdSlot> ads = new Vector<>();

        for (int i = 0; i < facebookAds.size(); i++) {

            InterstitialAdSlot ad = facebookAds.get(i);

            if (ad != null && ad.isReady()) {

                ads.add(ad);
            }
        }

        if (ads.size() > 0) {

            boolean roll = AdManager.rollChance((getPriority() & 4) == 4);

            InterstitialAdSlot ad = ads.get(0);

            if (!roll) {

                int index = new Random().nextInt(ads.size());

                ad = ads.get(index);
            }

            // There is no follow-up load here, because Facebook slots request their next ad from
            // their dismiss callback when none is held.
            ad.show();
        } else {

            Log.d(AdManager.TAG, "No facebook full ads or no fill.");
        }

    }

    public static void showWeighted() {

        boolean admobAdvantage = (getPriority() & ADMOB) == ADMOB;
        boolean facebookAdvantage = (getPriority() & FACEBOOK) == FACEBOOK;

        // Each character is one face of the die: '2' for AdMob and '1' for Facebook, with 25 faces
        // per ready network or 50 when that network's priority bit is set.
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

        // With both networks ready and priority 1 the table holds 50 twos then 25 ones, 75 faces,
        // so AdMob is chosen with chance 50/75 = 2/3. With neither network ready the table is
        // empty and nothing is shown.
        if (dice.length() > 0) {

            String table = dice.toString();
            int value = Integer.parseInt(String.valueOf(table.charAt(new Random().nextInt(table.length()))));

            switch (value) {

            case 1:

                InterstitialAdManager.showFacebook();
                break;

            case 2:

                InterstitialAdManager.showAdmob();
                break;

            }
        }
    }
}
