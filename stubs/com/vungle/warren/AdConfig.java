/* Stand-in for the Vungle SDK: a plain ad network, not the real SDK. */
package com.vungle.warren;

public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
