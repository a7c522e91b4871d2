/* Stand-in for the Google Play Billing Library (1.x API): not the real library. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
