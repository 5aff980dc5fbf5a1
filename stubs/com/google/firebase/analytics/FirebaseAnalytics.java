// Stand-in for Firebase Analytics (the real one cannot start without Google Play services and a configured
// FirebaseApp): events are kept in EVENTS and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged, oldest first, as name and parameters. */
    public static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }
}
