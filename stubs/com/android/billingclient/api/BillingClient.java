// Stand-in for Play Billing, whose store service is not rebuilt here. It keeps a store in memory:
// a catalogue, empty until a test adds products, and the purchases it holds. It answers unpaid
// (USER_CANCELED) unless a test's own call to setPaying has set it to pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All store state is static, so every client in the process shares one catalogue, one list of held
 * purchases and one paying flag, none kept between runs.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static int orders = 0;
    private static boolean paying = false;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: puts a product in the store's catalogue. */
    public static void addProduct(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    /** For tests: whether the person at the purchase screen pays. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    /**
     * Posts OK without reaching any service, so onBillingServiceDisconnected never fires.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /**
     * skuType is ignored and all held purchases return, unlike the library, which returns only
     * those of the given type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(held));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) {
                found.add(catalogue.get(sku));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * The activity is ignored and no purchase screen opens; the outcome rests on held purchases
     * and the paying flag alone.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : held) {
            if (sku.equals(purchase.sku())) {
                owned.add(purchase);
            }
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (!owned.isEmpty()) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED);
            purchases = owned;
        } else if (paying) {
            outcome = result(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(makePurchase(sku));
            held.addAll(purchases);
        } else {
            outcome = result(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        handler.post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK);
    }

    private static Purchase makePurchase(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + (++orders));
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String original = json.toString();
            // No signing key is held here: the signature is an unkeyed digest of the JSON.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes("UTF-8"));
            return new Purchase(original, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        handler.post(() -> {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : held) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    held.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
            responseListener.onConsumeResponse(result(code), params.purchaseToken);
        });
    }
}
