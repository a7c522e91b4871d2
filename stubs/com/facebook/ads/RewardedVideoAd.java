/* Stand-in for the Facebook Audience Network SDK: a plain ad network, not the real SDK. */
package com.facebook.ads;

import android.content.Context;

/**
 * A show logs the impression, completes and closes, and leaves the ad unloaded.
 */
public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * All three callbacks fire at once, unlike the SDK, where they follow real playback and
     * closing.
     */
    public boolean show() {
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
