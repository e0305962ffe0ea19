/*
 * Drives the billing helper against the stub billing client. It checks what the helper reports
 * under the AppActivity log tag and what the stub records about each purchase. Tests seed paid
 * purchases with c_2.addPaidPurchase before a purchase or query, and a purchase flow for a SKU
 * with nothing seeded is canceled. By default an in-app purchase is consumed and a subscription is
 * acknowledged. keepPurchases swaps in a listener that declines both, so the helper's own
 * acknowledge rule can be seen.
 */
package org.cocos2dx.cpp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingUtilsTest {
    /**
     * Each call builds and starts a new AppActivity, which runs billing setup again.
     */
    private static void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
            logs.add(item.msg);
        }
        return logs;
    }

    /** A listener answering false to onPurchaseSuccess and onRecheck, so nothing is consumed. */
    private static void keepPurchases() {
        // Every boolean method answers false and every other method answers null; a method
        // returning another primitive type, such as hashCode, would throw when that null is
        // unboxed.
        GoogleBillingUtils.setOnGoogleBillingListener((GoogleBillingUtils.OnGoogleBillingListener) Proxy.newProxyInstance(
                GoogleBillingUtils.class.getClassLoader(), new Class<?>[] {GoogleBillingUtils.OnGoogleBillingListener.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    @Test
    public void connectsAndPurchaseBeforeInitIsAnError() throws Exception {
        start();
        // Found by name, so renaming the field breaks this test; clearing it stands for a client
        // that was never made.
        Field client = GoogleBillingUtils.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        client.set(null, null);
        assertFalse(GoogleBillingUtils.isReady());
        // Without a client, the owned-purchase query gives null, not an empty list.
        assertNull(GoogleBillingUtils.queryPurchasesInApp());
        GoogleBillingUtils.purchaseInApp("coins_100");
        assertTrue(logs().contains("billing onError purchase"));

        ShadowLog.clear();
        start();
        // A fresh start creates the client again and reports setup.
        assertTrue(logs().contains("billing onSetupSuccess"));
        assertTrue(GoogleBillingUtils.isReady());
    }

    @Test
    public void catalogue() {
        start();
        // Started twice so the check below shows one report per query: if each query reported
        // twice, the last three lines would be subs 1, inapp 3, inapp 3.
        start();
        GoogleBillingUtils.queryInventoryInApp();
        GoogleBillingUtils.queryInventorySubs();
        GoogleBillingUtils.querySkuDetails(Arrays.asList("a", "b", "c"), "inapp");
        // The inventory holds two in-app SKUs and one subscription SKU, and querySkuDetails
        // answers one entry per SKU asked.
        assertEquals(Arrays.asList("billing onQuerySuccess inapp 2", "billing onQuerySuccess subs 1",
                "billing onQuerySuccess inapp 3"), logs().subList(logs().size() - 3, logs().size()));
        assertEquals("inapp", GoogleBillingUtils.getSkuType("coins_500"));
        assertEquals("subs", GoogleBillingUtils.getSkuType("vip_monthly"));
        // A SKU in neither list has no type.
        assertNull(GoogleBillingUtils.getSkuType("gems"));
        // Listing an in-app SKU as a subscription as well leaves its type as inapp.
        GoogleBillingUtils.addSubsSku(Arrays.asList("coins_500"));
        assertEquals("inapp", GoogleBillingUtils.getSkuType("coins_500"));
    }

    @Test
    public void buyUnpaidAndPaid() {
        start();
        GoogleBillingUtils.purchaseInApp("coins_100");
        // No paid purchase is seeded, so the stub cancels the flow with response 1.
        assertTrue(logs().contains("billing onFail purchase 1 User canceled"));

        Purchase coins = c_2.addPaidPurchase("coins_500", "inapp");
        Purchase vip = c_2.addPaidPurchase("vip_monthly", "subs");
        ShadowLog.clear();
        GoogleBillingUtils.purchaseInApp("coins_500");
        GoogleBillingUtils.purchaseSubs("vip_monthly");
        // The in-app purchase is consumed and logged with its token, while the subscription is
        // acknowledged instead.
        assertEquals(Arrays.asList("billing onPurchaseSuccess coins_500", "billing onConsumeSuccess " + coins.c(),
                "billing onPurchaseSuccess vip_monthly", "billing onAcknowledgePurchaseSuccess"), logs());
        assertTrue(vip.f());
        // Consumed means the purchase is no longer owned.
        assertFalse(GoogleBillingUtils.queryPurchasesInApp().contains(coins));
    }

    @Test
    public void ownedPurchasesAreRecheckedAndConsumed() {
        start();
        Purchase coins = c_2.addPaidPurchase("coins_100", "inapp");
        Purchase vip = c_2.addPaidPurchase("vip_monthly", "subs");
        // The returned lists include the seeded purchases; the rechecks these queries trigger are
        // checked in the log below.
        assertTrue(GoogleBillingUtils.queryPurchasesInApp().contains(coins));
        assertTrue(GoogleBillingUtils.queryPurchasesSubs().contains(vip));
        // Querying subscriptions a second time must not acknowledge vip again, so the log holds
        // exactly one acknowledge.
        GoogleBillingUtils.queryPurchasesSubs();
        List<String> logs = logs();
        assertTrue(logs.contains("billing onRecheck inapp coins_100"));
        assertTrue(logs.contains("billing onConsumeSuccess " + coins.c()));
        assertTrue(logs.contains("billing onRecheck subs vip_monthly"));
        assertEquals(1, logs.stream().filter("billing onAcknowledgePurchaseSuccess"::equals).count());
        assertFalse(GoogleBillingUtils.queryPurchasesInApp().contains(coins));

        // Two in-app purchases with different SKUs; with keepPurchases active, consumeAsyncInApp
        // must remove only the one whose SKU it names.
        Purchase kept = c_2.addPaidPurchase("coins_500", "inapp");
        Purchase gone = c_2.addPaidPurchase("coins_100", "inapp");
        keepPurchases();
        GoogleBillingUtils.consumeAsyncInApp("coins_100");
        List<Purchase> owned = GoogleBillingUtils.queryPurchasesInApp();
        // kept was not consumed yet is acknowledged, which matches the rule in the last test for a
        // known SKU.
        assertTrue(owned.contains(kept) && kept.f());
        assertFalse(owned.contains(gone));
    }

    @Test
    public void purchaseNotConsumedIsAcknowledgedOnlyWhenAutoAcknowledgeAndKnownSku() {
        start();
        keepPurchases();
        Purchase acked = c_2.addPaidPurchase("coins_500", "inapp");
        // Declined by the listener, coins_500 is still acknowledged because auto-acknowledge is on
        // and the SKU has an inventory type.
        GoogleBillingUtils.purchaseInApp("coins_500");
        assertTrue(acked.f());
        Purchase unknown = c_2.addPaidPurchase("gems", "inapp");
        // gems has no SKU type, so it is left unacknowledged.
        GoogleBillingUtils.purchaseInApp("gems");
        assertFalse(unknown.f());
        GoogleBillingUtils.setAutoAcknowledgePurchase(false);
        try {
            Purchase left = c_2.addPaidPurchase("coins_500", "inapp");
            GoogleBillingUtils.purchaseInApp("coins_500");
            assertFalse(left.f());
        } finally {
            // Restored in finally because the setting is held statically and the other tests
            // expect it on.
            GoogleBillingUtils.setAutoAcknowledgePurchase(true);
        }
    }
}
