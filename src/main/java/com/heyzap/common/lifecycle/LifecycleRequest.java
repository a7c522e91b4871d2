/*
 * Holds one ad request's parameters as public final fields, filled only from a Builder. builder()
 * fixes the network, ad units and tag; the caller then assigns the builder's public fields
 * directly, may call limits(), and calls build(). The constructor reads each builder field once.
 * Reassigning a builder field after build() therefore leaves the built request unchanged, but the
 * lists and maps are held by reference, so changes made to them afterwards show through.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

import java.util.List;
import java.util.Map;

/**
 * An ad request; built only through its Builder.
 */
public final class LifecycleRequest {
    public final String network;
    public final List<String> adUnits;
    public final String tag;
    public final String requestType;
    public final Map<String, Map<Constants.CreativeType, String>> creativeUrls;
    public final String auctionType;
    public final double lowerLimit;
    public final double upperLimit;
    public final Map<String, Object> options;
    public final Map<String, String> customParams;

    private LifecycleRequest(Builder builder) {
        this.network = builder.network;
        this.adUnits = builder.adUnits;
        this.tag = builder.tag;
        this.requestType = builder.requestType;
        this.creativeUrls = builder.creativeUrls;
        this.auctionType = builder.auctionType;
        this.lowerLimit = builder.lowerLimit;
        this.upperLimit = builder.upperLimit;
        this.options = builder.options;
        this.customParams = builder.customParams;
    }

    public static Builder builder(String network, List<String> adUnits, String tag) {
        return new Builder(network, adUnits, tag);
    }

    public static final class Builder {
        private final String network;
        private final List<String> adUnits;
        private final String tag;
        /**
         * Both stay 0.0 unless limits() is called, and nothing checks that lowerLimit is not above
         * upperLimit.
         */
        private double lowerLimit;
        private double upperLimit;
        /**
         * These have no setters; a request built without assigning them carries null in the
         * matching fields.
         */
        public String requestType;
        public Map<String, Map<Constants.CreativeType, String>> creativeUrls;
        public String auctionType;
        public Map<String, Object> options;
        public Map<String, String> customParams;

        private Builder(String network, List<String> adUnits, String tag) {
            this.network = network;
            this.adUnits = adUnits;
            this.tag = tag;
        }

        public Builder limits(double lowerLimit, double upperLimit) {
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            return this;
        }

        public LifecycleRequest build() {
            return new LifecycleRequest(this);
        }
    }
}
