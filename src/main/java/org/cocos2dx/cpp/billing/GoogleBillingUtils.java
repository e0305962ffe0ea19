/*
 * Keeps one billing client and its listener in static fields and routes purchase, query, consume
 * and acknowledge requests through them. init builds the client with a purchase-update callback
 * and then calls startConnection. Requests call startConnection first; it returns true only when
 * the client's c() check already passes, and otherwise calls h() and returns false, so the request
 * is dropped or reported through onError and must be retried after onSetupSuccess. Product ids are
 * registered per type in inAppSKUS and subsSKUS, and for in-app items the boolean the listener
 * returns picks consuming over acknowledging.
 */
package org.cocos2dx.cpp.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class GoogleBillingUtils {
    public static final String BILLING_TYPE_INAPP = "inapp";
    public static final String BILLING_TYPE_SUBS = "subs";
    /**
     * Gates both logD and logE, so failures are not written to logcat unless setDebugMode(true) is
     * called; the listener callbacks still fire either way.
     */
    private static boolean IS_DEBUG = false;
    private static final String TAG = GoogleBillingUtils.class.getSimpleName();
    /**
     * When true, completed purchases whose value logged as isAck is false are passed to
     * acknowledgePurchase: every such subscription, and each such in-app purchase the listener did
     * not accept for consuming.
     */
    private static boolean isAutoAcknowledgePurchase = true;
    /**
     * Must be set before init, since some callbacks here call it without checking for null.
     */
    private static OnGoogleBillingListener listener;
    private static Activity mActivity;
    private static c_2 mBillingClient;
    /**
     * The add methods keep each list free of duplicates, but one id may still sit in both lists,
     * and getSkuType then reports inapp.
     */
    private static List<String> subsSKUS = new Vector<>();
    private static List<String> inAppSKUS = new Vector<>();
    private static List<String> currentQueryInAppSku = new Vector<>();
    private static List<String> currentQuerySubsSku = new Vector<>();

    /**
     * The boolean returns matter: a true from onPurchaseSuccess or onRecheck makes an in-app
     * purchase be consumed, while false leaves it to auto-acknowledge; for subscriptions the
     * return is ignored.
     */
    public interface OnGoogleBillingListener {
        void onAcknowledgePurchaseSuccess();

        void onBillingServiceDisconnected();

        void onConsumeSuccess(String purchaseToken);

        void onError(GoogleBillingListenerTag googleBillingListenerTag);

        void onFail(GoogleBillingListenerTag googleBillingListenerTag, int responseCode, String message);

        boolean onPurchaseSuccess(Purchase purchase);

        void onQuerySuccess(String skuType, List<SkuDetails> list);

        boolean onRecheck(String skuType, Purchase purchase);

        void onSetupSuccess();
    }

    /**
     * Keeps the sku type so onQuerySuccess can tell the game which registered list the details
     * belong to.
     */
    private static class QuerySkuListener implements l {
        private String skuType;

        public void a(com.android.billingclient.api.g result, List<SkuDetails> list) {
            // A zero b() with a non-null list counts as success; b() and a() are what onFail
            // receives as responseCode and message.
            if (result.b() == 0 && list != null) {
                if (GoogleBillingUtils.listener != null) {
                    GoogleBillingUtils.listener.onQuerySuccess(this.skuType, list);
                }
            } else {
                GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.QUERY, result.b(), result.a());
                GoogleBillingUtils.logE("查询失败,responseCode:" + result.b() + ",msg:" + result.a());
            }
        }

        public QuerySkuListener(String skuType) {
            this.skuType = skuType;
        }
    }

    /**
     * The tag travels with each failure so the listener can tell which request failed; COMSUME is
     * the tag for consume failures.
     */
    public enum GoogleBillingListenerTag {
        QUERY("query"),
        PURCHASE("purchase"),
        SETUP("setup"),
        COMSUME("comsume"),
        AcKnowledgePurchase("AcKnowledgePurchase");
        
        public String tag;

        private GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    public static void acknowledgePurchase(String purchaseToken) {
        acknowledgePurchase(purchaseToken, null);
    }

    /**
     * Duplicates are skipped via contains, so calling this again with the same ids leaves one
     * entry each.
     */
    public static void addInAppSku(List<String> list) {
        for (String sku : list) {
            if (!inAppSKUS.contains(sku)) {
                inAppSKUS.add(sku);
            }
        }
    }

    public static void addSubsSku(List<String> list) {
        for (String sku : list) {
            if (!subsSKUS.contains(sku)) {
                subsSKUS.add(sku);
            }
        }
    }

    /**
     * Returns quietly when init has not run and, unlike purchase, does not call startConnection.
     * The token goes into h params, and the i callback reports onConsumeSuccess with the token on
     * a zero b() or onFail with COMSUME otherwise.
     */
    private static void consumeAsync(String purchaseToken, String developerPayload) {
        if (mBillingClient == null) {
            return;
        }
        h.a_2 builder = h.b();
        builder.b(purchaseToken);
        mBillingClient.b(builder.a(), new i() {
            public void a(com.android.billingclient.api.g result, String token) {
                if (result.b() == 0) {
                    GoogleBillingUtils.listener.onConsumeSuccess(token);
                } else {
                    GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.COMSUME, result.b(), result.a());
                    GoogleBillingUtils.logE("消耗失败,responseCode:" + result.b() + ",msg:" + result.a());
                }
            }
        });
    }

    /**
     * Consumes each currently owned in-app purchase whose product id is among skus, through the
     * List overload with no payloads.
     */
    public static void consumeAsyncInApp(String... skus) {
        if (mBillingClient == null) {
            return;
        }
        consumeAsyncInApp(Arrays.asList(skus), null);
    }

    /**
     * In-app is checked first, so an id registered as both counts as in-app. An id in neither list
     * gives null, and the purchase callback then neither consumes nor acknowledges it.
     */
    public static String getSkuType(String sku) {
        if (inAppSKUS.contains(sku)) {
            return BILLING_TYPE_INAPP;
        }
        if (subsSKUS.contains(sku)) {
            return BILLING_TYPE_SUBS;
        }
        return null;
    }

    public static void init(Activity activity) {
        mActivity = activity;
        c_2.a_2 builder = c_2.e(activity);
        builder.b();
        builder.c(new j() {
            // On a zero b() with a list, every purchase is shown to onPurchaseSuccess whatever its
            // state; only state 1, the value logged as state, leads to consume or acknowledge, and
            // state 2 is only logged.
            public void a(com.android.billingclient.api.g result, List<Purchase> list) {
                if (result.b() == 0 && list != null) {
                    GoogleBillingUtils.logD("购买成功，对商品判断..");
                    for (Purchase purchase : list) {
                        boolean onPurchaseSuccess = GoogleBillingUtils.listener.onPurchaseSuccess(purchase);
                        GoogleBillingUtils.logD(purchase.e() + ",isAck=" + purchase.f() + ",state=" + purchase.b());
                        if (purchase.b() == 1) {
                            String skuType = GoogleBillingUtils.getSkuType(purchase.e());
                            if (GoogleBillingUtils.BILLING_TYPE_INAPP.equals(skuType)) {
                                // Example: an in-app purchase the listener returns true for is
                                // consumed; with false, auto-acknowledge on and not yet
                                // acknowledged, it is acknowledged instead; in any other case
                                // nothing is sent.
                                if (onPurchaseSuccess) {
                                    GoogleBillingUtils.consumeAsync(purchase.c());
                                } else if (GoogleBillingUtils.isAutoAcknowledgePurchase && !purchase.f()) {
                                    GoogleBillingUtils.acknowledgePurchase(purchase.c());
                                }
                            } else if (GoogleBillingUtils.BILLING_TYPE_SUBS.equals(skuType) && GoogleBillingUtils.isAutoAcknowledgePurchase && !purchase.f()) {
                                // Subscriptions ignore the listener's answer and are only ever
                                // acknowledged, never consumed.
                                GoogleBillingUtils.acknowledgePurchase(purchase.c());
                            }
                        } else if (purchase.b() == 2) {
                            GoogleBillingUtils.logE("待处理的订单:" + purchase.e());
                        }
                    }
                } else {
                    if (GoogleBillingUtils.listener != null) {
                        GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.PURCHASE, result.b(), result.a());
                    }
                    GoogleBillingUtils.logE("购买失败,responseCode:" + result.b() + ",msg:" + result.a());
                }
            }
        });
        // The client must exist before startConnection, which otherwise only logs and returns
        // false.
        mBillingClient = builder.a();
        startConnection();
    }

    /**
     * True only after init and while the client's c() check passes, the same check startConnection
     * uses to decide whether to proceed.
     */
    public static boolean isReady() {
        return mBillingClient != null && mBillingClient.c();
    }

    private static void logD(String message) {
        if (IS_DEBUG) {
            Log.d(TAG, message);
        }
    }

    private static void logE(String message) {
        if (IS_DEBUG) {
            Log.e(TAG, message);
        }
    }

    /**
     * Fetches details for this one sku and launches with the first entry. The request is abandoned
     * with onError(PURCHASE) when init has not run or startConnection returns false, so the game
     * should retry after onSetupSuccess.
     */
    private static void purchase(String sku, final String skuType) {
        if (mBillingClient == null) {
            logE("mBillingClient is null");
            listener.onError(GoogleBillingListenerTag.PURCHASE);
            return;
        }
        if (startConnection()) {
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            k.a_2 paramsBuilder = k.c();
            paramsBuilder.b(skus);
            paramsBuilder.c(skuType);
            k params = paramsBuilder.a();
            mBillingClient.g(params, new l() {
                public void a(com.android.billingclient.api.g result, List<SkuDetails> list) {
                    // An empty list also falls through to onFail, in which case the responseCode
                    // passed can be 0.
                    if (result.b() == 0 && list != null && !list.isEmpty()) {
                        f_2.a_2 flowBuilder = f_2.e();
                        flowBuilder.b(list.get(0));
                        f_2 flowParams = flowBuilder.a();
                        GoogleBillingUtils.mBillingClient.d(GoogleBillingUtils.mActivity, flowParams);
                        return;
                    }
                    GoogleBillingUtils.logE(result.a());
                    GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.PURCHASE, result.b(), result.a());
                }
            });
        } else {
            listener.onError(GoogleBillingListenerTag.PURCHASE);
        }
    }

    public static void purchaseInApp(String sku) {
        purchase(sku, BILLING_TYPE_INAPP);
    }

    public static void purchaseSubs(String sku) {
        purchase(sku, BILLING_TYPE_SUBS);
    }

    /**
     * The Runnable runs at most once, synchronously, and only when startConnection returns true; a
     * false return drops the query with no callback.
     */
    private static void queryInventory(final String skuType) {
        Runnable runnable = new Runnable() {
            public void run() {
                if (GoogleBillingUtils.mBillingClient == null) {
                    GoogleBillingUtils.listener.onError(GoogleBillingListenerTag.QUERY);
                    return;
                }
                List<String> skus = new ArrayList<>();
                if (skuType.equals(GoogleBillingUtils.BILLING_TYPE_INAPP)) {
                    skus.addAll(GoogleBillingUtils.inAppSKUS);
                } else if (skuType.equals(GoogleBillingUtils.BILLING_TYPE_SUBS)) {
                    skus.addAll(GoogleBillingUtils.subsSKUS);
                }
                // A type other than inapp or subs, or an empty registered list, sends no request
                // and gives no callback.
                if (!skus.isEmpty()) {
                    k.a_2 paramsBuilder = k.c();
                    paramsBuilder.b(skus);
                    paramsBuilder.c(skuType);
                    GoogleBillingUtils.mBillingClient.g(paramsBuilder.a(), new QuerySkuListener(skuType));
                }
            }
        };
        if (startConnection()) {
            runnable.run();
        }
    }

    public static void queryInventoryInApp() {
        queryInventory(BILLING_TYPE_INAPP);
    }

    public static void queryInventorySubs() {
        queryInventory(BILLING_TYPE_SUBS);
    }

    /**
     * Needs init to have run, as mBillingClient is used directly; unlike queryInventory it does
     * not call startConnection, and results reach QuerySkuListener the same way.
     */
    public static void querySkuDetails(List<String> list, String skuType) {
        k.a_2 paramsBuilder = k.c();
        paramsBuilder.b(list);
        paramsBuilder.c(skuType);
        mBillingClient.g(paramsBuilder.a(), new QuerySkuListener(skuType));
    }

    public static void setAutoAcknowledgePurchase(boolean autoAcknowledge) {
        isAutoAcknowledgePurchase = autoAcknowledge;
    }

    public static void setDebugMode(boolean debug) {
        IS_DEBUG = debug;
    }

    public static void setOnGoogleBillingListener(OnGoogleBillingListener onGoogleBillingListener) {
        listener = onGoogleBillingListener;
    }

    /**
     * A false return does not mean failure: the h() callback later reports onSetupSuccess or
     * onFail(SETUP), and calls made after c() passes return true.
     */
    public static boolean startConnection() {
        if (mBillingClient == null) {
            logE("初始化失败:mBillingClient==null");
            return false;
        } else if (mBillingClient.c()) {
            return true;
        } else {
            mBillingClient.h(new e_2() {
                public void a(com.android.billingclient.api.g result) {
                    if (result.b() == 0) {
                        GoogleBillingUtils.logD("BillingClient is ready. ");
                        if (GoogleBillingUtils.listener != null) {
                            GoogleBillingUtils.listener.onSetupSuccess();
                        }
                    } else {
                        GoogleBillingUtils.logE("初始化失败:onSetupFail:code=" + result.b());
                        if (GoogleBillingUtils.listener != null) {
                            GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.SETUP, result.b(), result.a());
                        }
                    }
                }

                // Only reported to the listener; nothing here calls startConnection again, so the
                // next request that calls it makes the retry.
                public void onBillingServiceDisconnected() {
                    GoogleBillingUtils.logD("初始化失败:onBillingServiceDisconnected ");
                    if (GoogleBillingUtils.listener != null) {
                        GoogleBillingUtils.listener.onBillingServiceDisconnected();
                    }
                }
            });
            return false;
        }
    }

    public static List<Purchase> queryPurchasesInApp() {
        return queryPurchasesInApp(inAppSKUS);
    }

    public static List<Purchase> queryPurchasesSubs() {
        return queryPurchasesSubs(subsSKUS);
    }

    /**
     * Same shape as consumeAsync: returns quietly before init, sends the token in a_2 params, and
     * reports onAcknowledgePurchaseSuccess on a zero b() or onFail with AcKnowledgePurchase
     * otherwise.
     */
    private static void acknowledgePurchase(String purchaseToken, String developerPayload) {
        if (mBillingClient == null) {
            return;
        }
        a_2.a_3 builder = a_2.b();
        builder.b(purchaseToken);
        a_2 params = builder.a();
        mBillingClient.a(params, new b_2() {
            public void a(com.android.billingclient.api.g result) {
                if (result.b() == 0) {
                    GoogleBillingUtils.listener.onAcknowledgePurchaseSuccess();
                    return;
                }
                GoogleBillingUtils.listener.onFail(GoogleBillingListenerTag.AcKnowledgePurchase, result.b(), result.a());
                GoogleBillingUtils.logE("确认购买失败,responseCode:" + result.b() + ",msg:" + result.a());
            }
        });
    }

    /**
     * Synchronous. Returns null before init, when the c() check fails (after calling
     * startConnection so a later call can succeed), or when the result is null or its c() is
     * non-zero; otherwise returns the purchases after acting on each.
     */
    private static List<Purchase> queryPurchases(String skuType) {
        if (mBillingClient == null) {
            return null;
        }
        if (!mBillingClient.c()) {
            startConnection();
            return null;
        }
        Purchase.a_2 purchasesResult = mBillingClient.f(skuType);
        if (purchasesResult == null || purchasesResult.c() != 0) {
            return null;
        }
        List<Purchase> purchases = purchasesResult.b();
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                // onRecheck is asked about every purchase whatever its state, and its answer picks
                // consume over acknowledge for in-app purchases as in the purchase-update
                // callback; here every state other than 1 is only logged.
                boolean onRecheck = listener.onRecheck(skuType, purchase);
                if (purchase.b() == 1) {
                    if (skuType.equals(BILLING_TYPE_INAPP)) {
                        if (onRecheck) {
                            consumeAsync(purchase.c());
                        } else if (isAutoAcknowledgePurchase && !purchase.f()) {
                            acknowledgePurchase(purchase.c());
                        }
                    } else if (skuType.equals(BILLING_TYPE_SUBS) && isAutoAcknowledgePurchase && !purchase.f()) {
                        acknowledgePurchase(purchase.c());
                    }
                } else {
                    logE("未支付的订单:" + purchase.e());
                }
            }
        }
        return purchases;
    }

    /**
     * The ids are copied into currentQueryInAppSku, but the purchases come from a query by type
     * alone and are not filtered by them.
     */
    public static List<Purchase> queryPurchasesInApp(List<String> list) {
        currentQueryInAppSku.clear();
        currentQueryInAppSku.addAll(list);
        return queryPurchases(BILLING_TYPE_INAPP);
    }

    public static List<Purchase> queryPurchasesSubs(List<String> list) {
        currentQuerySubsSku.clear();
        currentQuerySubsSku.addAll(list);
        return queryPurchases(BILLING_TYPE_SUBS);
    }

    public static void consumeAsync(String purchaseToken) {
        consumeAsync(purchaseToken, null);
    }

    /**
     * payloads is matched to list by index; a null payloads list, or one shorter than the match
     * index, sends null for that purchase. Example: list [a, b] with payloads [p] gives p for a
     * and null for b.
     */
    public static void consumeAsyncInApp(List<String> list, List<String> payloads) {
        if (mBillingClient == null) {
            return;
        }
        // This synchronous query already calls onRecheck and may consume purchases itself; a null
        // result means nothing is consumed here.
        List<Purchase> queryPurchasesInApp = queryPurchasesInApp();
        if (queryPurchasesInApp != null) {
            for (Purchase purchase : queryPurchasesInApp) {
                int indexOf = list.indexOf(purchase.e());
                if (indexOf != -1) {
                    if (payloads == null || indexOf >= payloads.size()) {
                        consumeAsync(purchase.c(), null);
                    } else {
                        consumeAsync(purchase.c(), payloads.get(indexOf));
                    }
                }
            }
        }
    }
}
