/* Stand-in for the Vungle SDK: a plain ad network, not the real SDK. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
