/* Stand-in for the Google Play Billing Library (1.x API): not the real library. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Connects at once and answers SKU-detail queries with the SKUs asked. Every purchase flow is
 * answered unpaid (USER_CANCELED) unless a test's own call to {@link #letNextPurchasePay()} lets
 * the next one pay. Only a purchase token it issued, and once, can be consumed.
 */
public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Set<String> unconsumedTokens = new HashSet<>();
    private static boolean nextPurchasePays = false;

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow pays instead of being cancelled. */
    public static void letNextPurchasePay() {
        nextPurchasePays = true;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while the library uses it to bind the Play billing service.
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This stub reports OK synchronously and never disconnects, unlike the library, which
        // answers asynchronously from the Play service.
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        // One SkuDetails is returned per requested SKU whether or not it exists, unlike the
        // library, which returns only configured products.
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(json("productId", sku, "type", params.getSkuType())));
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: the flow ends at once, cancelled unless letNextPurchasePay
        // was called.
        if (!nextPurchasePays) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        nextPurchasePays = false;
        String token = UUID.randomUUID().toString();
        unconsumedTokens.add(token);
        Purchase purchase = new Purchase(json("productId", params.getSku(), "purchaseToken", token));
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int response = unconsumedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(response, purchaseToken);
    }

    private static String json(String key1, String value1, String key2, String value2) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(key1, value1);
        fields.put(key2, value2);
        return new JSONObject(fields).toString();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
