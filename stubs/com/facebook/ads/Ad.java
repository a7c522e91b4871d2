/* Stand-in for the Facebook Audience Network SDK: a plain ad network, not the real SDK. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
