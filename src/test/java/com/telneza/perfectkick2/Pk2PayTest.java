/*
 * Drives Pk2Pay against the billing stub under Robolectric and checks every outcome by reading the
 * log. Messages to Unity are read from lines tagged UnityPlayer that begin with the object and
 * method name. Query results are read under Pk2Pay.TAG and consume results under
 * GoogleBillingUtil's tag.
 */
package com.telneza.perfectkick2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// GoogleBillingUtil is process-wide: every test here builds on the same instance.
@RunWith(RobolectricTestRunner.class)
public class Pk2PayTest {
    private static final String TO_UNITY = "GoogleBillingSDK.GooglePayResultMessgae: ";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Keeps only the lines under tag that start with prefix, in logged order, with the prefix cut
     * off.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    @Test
    public void payBeforeIntailTellsUnity() {
        // A fresh Pk2Pay with no Intail call must answer Unity with exactly one message, the
        // "Nohave Intail" text.
        new Pk2Pay().Pay("coins");
        assertEquals(List.of("Nohave Intail"), logs("UnityPlayer", TO_UNITY));
    }

    @Test
    public void intailQueriesEverySkuAndAnUnpaidFlowFails() {
        Pk2Pay pay = new Pk2Pay();
        // SKU lists are split on ';', so "a;b" gives two in-app SKUs. They are queried before the
        // single subscription "s", and the stub echoes each back as SkuDetails JSON.
        pay.Intail(activity, "a;b", "s");
        assertEquals(List.of(
                "inapp SkuDetails: {\"productId\":\"a\",\"type\":\"inapp\"}",
                "inapp SkuDetails: {\"productId\":\"b\",\"type\":\"inapp\"}",
                "subs SkuDetails: {\"productId\":\"s\",\"type\":\"subs\"}"),
                logs(Pk2Pay.TAG, "onQuerySuccess: "));

        // Without letNextPurchasePay the stub cancels the flow, so Unity gets "Pay fail: 1"
        // (USER_CANCELED).
        pay.Pay("a");
        assertEquals(List.of("Pay fail: " + BillingClient.BillingResponse.USER_CANCELED), logs("UnityPlayer", TO_UNITY));
    }

    @Test
    public void aPaidPurchaseIsConsumedOnceAndUnreadableJsonNever() throws Exception {
        Pk2Pay pay = new Pk2Pay();
        // A null subscription list still lets setup finish and the in-app purchase go through.
        pay.Intail(activity, "gems", null);
        BillingClient.letNextPurchasePay();
        pay.Pay("gems");
        List<String> sent = logs("UnityPlayer", TO_UNITY);
        assertEquals(1, sent.size());
        JSONObject purchase = new JSONObject(sent.get(0));
        assertEquals("gems", purchase.getString("productId"));

        // Malformed JSON stops in consumeAsync's catch, so the client is never called and no
        // consume response is logged.
        pay.ConsumeInAppPurchase("{not json");
        assertEquals(List.of(), logs("GoogleBillingUtil", "onConsumeResponse: "));

        // The same purchase is consumed twice. The first call removes its token and logs "0
        // <token>" (OK); the second finds it gone and logs "8 <token>" (ITEM_NOT_OWNED).
        pay.ConsumeInAppPurchase(sent.get(0));
        pay.ConsumeInAppPurchase(sent.get(0));
        String token = " " + purchase.getString("purchaseToken");
        assertEquals(List.of(BillingClient.BillingResponse.OK + token, BillingClient.BillingResponse.ITEM_NOT_OWNED + token),
                logs("GoogleBillingUtil", "onConsumeResponse: "));
    }
}
