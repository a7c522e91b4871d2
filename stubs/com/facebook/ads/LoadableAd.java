/* Stand-in for the Facebook Audience Network SDK: a plain ad network, not the real SDK. */
package com.facebook.ads;

import android.content.Context;

/**
 * What both ad kinds share: an ad loads when asked and tells its listener.
 */
abstract class LoadableAd<L extends AdListener> implements Ad {
    private final String placementId;
    protected L listener;
    protected boolean loaded = false;

    LoadableAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    /**
     * Loading is synchronous and always succeeds, so onError is never called.
     */
    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
