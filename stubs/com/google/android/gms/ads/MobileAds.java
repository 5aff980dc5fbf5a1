// Stand-in for Google Mobile Ads' MobileAds (the Mobile Ads SDK is not served here): keeps the settings the app
// gives it and talks to no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    private static float appVolume = 1f;
    private static boolean appMuted = false;

    private MobileAds() {
    }

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    /** Nothing to report: the stand-in has no adapters. */
    public static final class InitializationStatus {
        private InitializationStatus() {
        }
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }

    /** There is no debug menu here; the request is only logged. */
    public static void openDebugMenu(Context context, String adUnitId) {
        Log.i(TAG, "openDebugMenu: " + adUnitId);
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static float getAppVolume() {
        return appVolume;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }
}
