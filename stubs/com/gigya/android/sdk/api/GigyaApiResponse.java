// Stand-in for the Gigya Android SDK (not served here): an API answer, built by the stand-in from the stored session.
package com.gigya.android.sdk.api;

import java.util.Collections;
import java.util.Map;

public class GigyaApiResponse {
    private final Map<String, Object> map;

    public GigyaApiResponse(Map<String, Object> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    /** Null when the field is missing or of another type. */
    public <V> V getField(String key, Class<V> type) {
        Object value = map.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public int getErrorCode() {
        Object code = map.get("errorCode");
        return code instanceof Integer ? (Integer) code : 0;
    }

    public Map<String, Object> asMap() {
        return map;
    }
}
