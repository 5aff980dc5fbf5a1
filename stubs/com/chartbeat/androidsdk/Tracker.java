// Stand-in for the Chartbeat Android SDK (not served here): each call is recorded in CALLS and sent nowhere.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    public static boolean DEBUG_MODE = false;

    /** The calls made, oldest first, e.g. "trackView id title". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private Tracker() {
    }

    /**
     * The context is ignored in this stub, and nothing starts tracking, whereas the Chartbeat SDK
     * uses these arguments to start sending data.
     */
    public static void setupTracker(String accountId, String domain, Context context) {
        CALLS.add("setupTracker " + accountId + " " + domain);
    }

    public static void setUserLoggedIn() {
        CALLS.add("setUserLoggedIn");
    }

    public static void setUserAnonymous() {
        CALLS.add("setUserAnonymous");
    }

    public static void userInteracted() {
        CALLS.add("userInteracted");
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        CALLS.add("trackView " + viewId + " " + viewTitle);
    }

    public static void trackView(Context context, String viewId, String viewTitle, int scrollPositionTop,
                                 int scrollWindowHeight, int totalContentHeight, int fullyRenderedDocWidth) {
        CALLS.add("trackView " + viewId + " " + viewTitle + " " + scrollPositionTop + " " + scrollWindowHeight + " "
                + totalContentHeight + " " + fullyRenderedDocWidth);
    }

    public static void userLeftView(String viewId) {
        CALLS.add("userLeftView " + viewId);
    }

    public static void setSections(String sections) {
        CALLS.add("setSections " + sections);
    }

    public static void setAuthors(String authors) {
        CALLS.add("setAuthors " + authors);
    }
}
