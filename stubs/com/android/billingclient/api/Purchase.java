/* Stand-in for the Google Play Billing Library (1.x API): not the real library. */
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;

    Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
