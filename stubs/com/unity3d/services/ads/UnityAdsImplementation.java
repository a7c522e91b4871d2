/* Stand-in for the Unity Ads SDK: a plain ad network, not the real SDK. */
package com.unity3d.services.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * initialize makes the game's two placements, "rewardedVideo" and "video", ready and tells the
 * listener; a show tells it start, then a completed finish.
 */
public class UnityAdsImplementation {
    private static final String[] PLACEMENTS = {"rewardedVideo", "video"};
    private static final Set<String> readyPlacements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    /**
     * The activity and gameId are ignored, and the placements are fixed rather than taken from the
     * configuration the SDK fetches.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        for (String placementId : PLACEMENTS) {
            readyPlacements.add(placementId);
            listener.onUnityAdsReady(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
    }
}
