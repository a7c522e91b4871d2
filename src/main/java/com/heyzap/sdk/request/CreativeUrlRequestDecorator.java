/*
 * Request modifier that is always enabled, passes every lifecycle event through unchanged, and
 * rebuilds each lifecycle request so it carries the creative-URL map given at construction, keyed
 * by string and then by creative type.
 */
package com.heyzap.sdk.request;

import com.heyzap.common.lifecycle.LifecycleEvent;
import com.heyzap.common.lifecycle.LifecycleRequest;
import com.heyzap.internal.Constants;

import java.util.Map;

public final class CreativeUrlRequestDecorator implements RequestModifier {
    /**
     * Stored by reference and handed to every rebuilt request, so all those requests share this
     * one map and see any later change to it.
     */
    private Map<String, Map<Constants.CreativeType, String>> urlsByType;

    public CreativeUrlRequestDecorator(Map<String, Map<Constants.CreativeType, String>> urlsByType) {
        this.urlsByType = urlsByType;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final LifecycleEvent filterEvent(LifecycleEvent event, boolean flag) {
        return event;
    }

    // Copies the request, replacing its creative URLs with this decorator's map.
    @Override
    public final LifecycleRequest withCreativeUrls(LifecycleRequest request) {
        LifecycleRequest.Builder builder = LifecycleRequest.builder(request.network, request.adUnits, request.tag);
        builder.requestType = request.requestType;
        builder.creativeUrls = this.urlsByType;
        builder.auctionType = request.auctionType;
        // The builder returned by limits is the one finished below, with the lower and upper
        // limits carried over unchanged.
        LifecycleRequest.Builder limitedBuilder = builder.limits(request.lowerLimit, request.upperLimit);
        limitedBuilder.options = request.options;
        limitedBuilder.customParams = request.customParams;
        return limitedBuilder.build();
    }

}
