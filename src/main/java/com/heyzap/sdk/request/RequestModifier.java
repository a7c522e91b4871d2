/*
 * CreativeUrlRequestDecorator implements this; its test shows it enabled, returning events as
 * given, and copying requests with its own creative URLs.
 */
package com.heyzap.sdk.request;

import com.heyzap.common.lifecycle.LifecycleEvent;
import com.heyzap.common.lifecycle.LifecycleRequest;

/**
 * A step of the request pipeline that may change requests and filter their events.
 */
public interface RequestModifier {
    boolean isEnabled();

    LifecycleEvent filterEvent(LifecycleEvent event, boolean flag);

    LifecycleRequest withCreativeUrls(LifecycleRequest request);
}
