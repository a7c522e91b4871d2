/* Stand-in for the Vungle SDK: a plain ad network, not the real SDK. */
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * init succeeds at once. A placement is playable once loaded; a play starts, ends completed and
 * not clicked, and leaves it unplayable until loaded again.
 */
public class Vungle {
    private static boolean initialized = false;
    private static final Set<String> playablePlacements = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The load always succeeds immediately, even before init, so onError is never called, unlike
     * the SDK's network load.
     */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        playablePlacements.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return playablePlacements.contains(placementId);
    }

    /**
     * settings is ignored, so muting via AdConfig has no effect here.
     */
    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        playablePlacements.remove(placementId);
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
