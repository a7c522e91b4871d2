/* Stand-in for the Google Play Billing Library (1.x API): not the real library. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
