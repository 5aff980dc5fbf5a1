// Stand-in for the Facebook core SDK (the real one refuses every call until it is initialised with a Facebook app id,
// which the app does not carry, by its init provider): only the app-events auto-logging switch, which the consent
// manager sets, is kept.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean autoLogAppEventsEnabled = false;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
