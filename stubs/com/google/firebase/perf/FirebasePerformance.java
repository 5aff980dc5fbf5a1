// Stand-in for Firebase Performance Monitoring (not served here): traces are kept in TRACES and sent nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebasePerformance {
    /** Every trace started, oldest first. */
    public static final List<Trace> TRACES = Collections.synchronizedList(new ArrayList<>());

    private FirebasePerformance() {
    }

    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        TRACES.add(trace);
        return trace;
    }
}
