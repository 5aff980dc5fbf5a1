// Stand-in for Google Mobile Ads' AdManagerAdRequest (the Mobile Ads SDK is not served here). SENT keeps every
// request an ad view or ad loader was asked to load, so tests can read what the app asked for.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdManagerAdRequest {

    /** Requests handed to AdManagerAdView.loadAd or AdLoader.loadAd, oldest first. */
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    /** One loaded request with the ad unit and sizes of the view or loader that sent it. */
    public static final class Sent {
        public final String adUnitId;
        public final List<String> adSizes;
        public final AdManagerAdRequest request;

        public Sent(String adUnitId, List<String> adSizes, AdManagerAdRequest request) {
            this.adUnitId = adUnitId;
            this.adSizes = adSizes;
            this.request = request;
        }

        @Override
        public String toString() {
            return adUnitId + " " + adSizes + " " + request.getCustomTargeting();
        }
    }

    private final Map<String, List<String>> customTargeting;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
    }

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static final class Builder {
        private final Map<String, List<String>> customTargeting = new LinkedHashMap<>();
        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder() {
        }

        /** A later value for the same key replaces the earlier one. */
        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, Collections.unmodifiableList(new ArrayList<>(values)));
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
