package com.heyzap.common.lifecycle;

/**
 * An event of an ad request's lifecycle, handed along the request pipeline.
 */
public class LifecycleEvent {
}
