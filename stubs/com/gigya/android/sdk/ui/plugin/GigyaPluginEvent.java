// Stand-in for the Gigya Android SDK (not served here): an event of a shown screen set.
package com.gigya.android.sdk.ui.plugin;

import java.util.Collections;
import java.util.Map;

public class GigyaPluginEvent {
    private final Map<String, Object> eventMap;

    public GigyaPluginEvent(Map<String, Object> eventMap) {
        this.eventMap = Collections.unmodifiableMap(eventMap);
    }

    public Map<String, Object> getEventMap() {
        return eventMap;
    }
}
