/* Stand-in for the Facebook Audience Network SDK: a plain ad network, not the real SDK. */
package com.facebook.ads;

import android.content.Context;

/**
 * A show is displayed and dismissed, and leaves the ad unloaded.
 */
public class InterstitialAd extends LoadableAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Unlike the SDK, where dismissal waits until the user closes the ad, both callbacks run at
     * once here, and true is returned whatever the loaded state.
     */
    public boolean show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}
