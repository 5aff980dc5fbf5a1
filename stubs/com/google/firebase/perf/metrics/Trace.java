// Stand-in for Firebase Performance Monitoring's Trace (not served here): a named timing with attributes.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final long startedAt = SystemClock.elapsedRealtime();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long durationMs = -1;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Milliseconds from start to stop; -1 while running. */
    public long getDurationMs() {
        return durationMs;
    }

    public void stop() {
        if (durationMs < 0) {
            durationMs = SystemClock.elapsedRealtime() - startedAt;
        }
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }
}
