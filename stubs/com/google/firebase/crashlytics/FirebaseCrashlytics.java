// Stand-in for Firebase Crashlytics (the real one needs an initialised FirebaseApp, which needs Google's project
// configuration): log lines and recorded exceptions are kept in memory and sent nowhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** Every log line, oldest first. */
    public static final List<String> LOGS = Collections.synchronizedList(new ArrayList<>());
    /** Every recorded exception, oldest first. */
    public static final List<Throwable> EXCEPTIONS = Collections.synchronizedList(new ArrayList<>());

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        LOGS.add(message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
        EXCEPTIONS.add(throwable);
    }
}
