/*
 * Holds the shared CreativeType enum, which keys the inner maps of a request's creativeUrls.
 */
package com.heyzap.internal;

public class Constants {
    public enum CreativeType {
        STATIC,
        VIDEO
    }
}
