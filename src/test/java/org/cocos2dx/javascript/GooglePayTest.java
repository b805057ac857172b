/*
 * Checks that GooglePayHandler reports products, purchases, restores, consumption and store errors
 * to the script as cm.common.GooglePay calls. Products are registered with BillingClient as
 * SkuDetails JSON, and setPaying decides whether a purchase is paid or cancelled. Every test
 * starts the game with paying off. Reports are picked from the bridge log by their reportPurchase
 * prefix, and orderOf pulls the order id out of a report's first argument.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private static String product(String id) throws Exception {
        // The JSON is returned because init hands the same text on to the script.
        String json = "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"$0.99\"}";
        BillingClient.addProduct(new SkuDetails(json));
        return json;
    }

    private static List<String> reported() {
        List<String> orders = new ArrayList<>();
        for (String call : Game.scriptCalls()) {
            if (call.startsWith("cm.common.GooglePay.reportPurchase('")) {
                orders.add(call);
            }
        }
        return orders;
    }

    private static String orderOf(String reportCall) throws Exception {
        // The first argument runs from the opening quote up to the "', '" that begins the second
        // argument; the method returns its orderId.
        String json = reportCall.substring("cm.common.GooglePay.reportPurchase('".length(), reportCall.indexOf("', '"));
        return new JSONObject(json).getString("orderId");
    }

    @Before
    public void start() {
        Game.start();
        BillingClient.setPaying(false);
    }

    @Test
    public void initGivesProductsInOrderAskedWithoutMissingOnes() throws Exception {
        String gold = product("gold");
        String gems = product("gems");
        // Products come back in the order asked and joined by ";", and the unknown absent is left
        // out.
        GooglePayHandler.initGooglePay("gems;absent;gold");
        assertTrue(Game.scriptCalls().contains(
                "cm.common.GooglePay.onGooglePayInitComplete('" + gems + ";" + gold + "')"));
    }

    @Test
    public void purchaseReportsPaidCancelledAndUnknownProducts() throws Exception {
        product("sword");
        product("shield");
        GooglePayHandler.initGooglePay("sword;shield");
        Game.idle();

        GooglePayHandler.purchase("shield");
        // With paying off the purchase is cancelled, and nothing is reported.
        assertTrue(Game.scriptCalls().contains("cm.common.GooglePay.onPurchaseCancel()"));
        assertTrue(reported().isEmpty());

        BillingClient.setPaying(true);
        GooglePayHandler.purchase("sword");
        List<String> orders = reported();
        assertEquals(1, orders.size());
        // The report carries the purchase JSON for sword, followed by a non-empty second argument.
        assertTrue(orders.get(0).matches("cm\\.common\\.GooglePay\\.reportPurchase\\('\\{.*\"productId\":\"sword\".*\\}', '.+'\\)"));

        GooglePayHandler.purchase("sword");
        // Buying sword again while it is unconsumed reports the same purchase as before.
        assertEquals(orders.get(0), reported().get(1));

        GooglePayHandler.purchase("bow");
        // An id not loaded at init is reported through onQuerySkuErr.
        assertTrue(Game.scriptCalls().contains("cm.common.GooglePay.onQuerySkuErr('bow')"));
    }

    @Test
    public void restoreReportsHeldOrdersAndConsumeRemovesThem() throws Exception {
        product("potion");
        product("elixir");
        BillingClient.setPaying(true);
        GooglePayHandler.initGooglePay("potion;elixir");
        GooglePayHandler.purchase("potion");
        GooglePayHandler.purchase("elixir");
        Game.idle();
        int before = reported().size();

        // Restore reports each held order again, here the two just bought.
        GooglePayHandler.queryAllPurchases();
        List<String> restored = reported().subList(before, reported().size());
        assertEquals(2, restored.size());

        GooglePayHandler.consumePurchaseWithOrderId(orderOf(restored.get(0)));
        Game.idle();
        GooglePayHandler.queryAllPurchases();
        List<String> after = reported();
        // After the first order is consumed, restore reports only the second one: a single extra
        // report, equal to the second restored report.
        assertEquals(before + 3, after.size());
        assertEquals(restored.get(1), after.get(after.size() - 1));
    }

    @Test
    public void storeErrorReachesScript() throws Exception {
        product("ring");
        BillingClient.setPaying(true);
        GooglePayHandler.initGooglePay("ring");
        GooglePayHandler.purchase("ring");
        Game.idle();
        String order = orderOf(reported().get(0));
        // Consumed twice before the store answers: the second answer is that the item is not owned.
        GooglePayHandler.consumePurchaseWithOrderId(order);
        GooglePayHandler.consumePurchaseWithOrderId(order);
        // The response code reaches the script as text: 8 is the billing library's ITEM_NOT_OWNED.
        assertTrue(Game.scriptCalls().contains("cm.common.GooglePay.onGooglePayErr('8')"));
    }
}
