/* Stand-in for the Unity Ads SDK: a plain ad network, not the real SDK. */
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.ads.UnityAdsImplementation;

public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /**
     * Only INITIALIZE_FAILED here, whereas Unity Ads defines several more error kinds.
     */
    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAdsImplementation.initialize(activity, gameId, listener);
    }

    public static boolean isReady(String placementId) {
        return UnityAdsImplementation.isReady(placementId);
    }

    public static void show(Activity activity, String placementId) {
        UnityAdsImplementation.show(activity, placementId);
    }
}
