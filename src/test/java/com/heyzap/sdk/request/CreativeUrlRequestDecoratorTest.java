/*
 * Builds a request with every field set, decorates it, and checks that the copy holds the
 * decorator's own map as the same object. Every other field must equal the original's. It also
 * checks that the decorator reports itself enabled and returns an event as the same object.
 */
package com.heyzap.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.heyzap.common.lifecycle.LifecycleEvent;
import com.heyzap.common.lifecycle.LifecycleRequest;
import com.heyzap.internal.Constants.CreativeType;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class CreativeUrlRequestDecoratorTest {
    @Test
    public void decoratedCopyKeepsEveryFieldButTheCreativeUrls() {
        Map<String, Map<CreativeType, String>> ownUrls = Map.of("banner", Map.of(CreativeType.STATIC, "https://cdn.test/banner.png"));
        LifecycleRequest.Builder builder = LifecycleRequest.builder("vungle", List.of("unit-1"), "level-end");
        builder.requestType = "interstitial";
        // An existing map is set first, so the test shows it is replaced rather than kept or
        // merged.
        builder.creativeUrls = Map.of("old", Map.of(CreativeType.VIDEO, "https://cdn.test/old.mp4"));
        builder.auctionType = "cpm";
        builder.options = Map.of("muted", true);
        builder.customParams = Map.of("user", "42");
        // The limits differ from the 0.0 default, so a copy that dropped them would fail the
        // comparison below.
        LifecycleRequest request = builder.limits(0.5, 2.5).build();

        CreativeUrlRequestDecorator decorator = new CreativeUrlRequestDecorator(ownUrls);
        LifecycleRequest decorated = decorator.withCreativeUrls(request);

        assertSame(ownUrls, decorated.creativeUrls);
        // Both sides list the same nine fields in the same order, so one equals call compares them
        // all; the two limits are boxed as Double and compared by value.
        assertEquals(List.of(request.network, request.adUnits, request.tag, request.requestType, request.auctionType,
                        request.lowerLimit, request.upperLimit, request.options, request.customParams),
                List.of(decorated.network, decorated.adUnits, decorated.tag, decorated.requestType, decorated.auctionType,
                        decorated.lowerLimit, decorated.upperLimit, decorated.options, decorated.customParams));
        assertTrue(decorator.isEnabled());
        LifecycleEvent event = new LifecycleEvent();
        assertSame(event, decorator.filterEvent(event, true));
    }
}
