/*
 * Sends registration and login funnel events to the Google Tag Manager client. Each public method
 * logs its own name, composes a colon-separated action string and hands it to
 * trackRegistrationAction, which wraps it in a parameter builder whose page type is
 * "registration". The settings and app-launch variants read the client's previous page name, so
 * their value depends on whatever page was last recorded there before the call.
 */
package ie.brisavia.tracking;

import android.util.Log;

import androidx.annotation.NonNull;

import ie.brisavia.model.article.Article;

public class GigyaTracking {
    private static final String TAG = "GigyaTracking";
    private static final String PAY_WALL_THANKS = "PayWall-ThankYou";

    /**
     * The article id is appended as the last segment, so each article yields its own action; the
     * article must not be null.
     */
    public static void trackRegistrationStartFromArticle(Article article) {
        Log.i(TAG, "trackRegistrationStartFromArticle: ");
        trackRegistrationAction("Sw:Article:Registration:Start:" + article.getId());
    }

    public static void trackRegistrationStartFromSettings() {
        Log.i(TAG, "trackRegistrationStartFromSettings: ");
        String lastPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        String trackingValue;
        // A null or empty previous page drops the trailing segment instead of leaving a dangling
        // colon, e.g. a previous page "Home" gives "Sw:Settings:Registration:Start:Home".
        if (lastPage != null && lastPage.length() > 0)
            trackingValue = "Sw:Settings:Registration:Start:" + lastPage;
        else
            trackingValue = "Sw:Settings:Registration:Start";
        trackRegistrationAction(trackingValue);
    }

    public static void trackRegistrationStartFromAppLaunch() {
        Log.i(TAG, "trackRegistrationStartFromAppLaunch: ");
        String lastPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        String trackingValue;
        // Same rule as the settings path, but with the AppLaunch segment.
        if (lastPage != null && lastPage.length() > 0)
            trackingValue = "Sw:AppLaunch:Registration:Start:" + lastPage;
        else
            trackingValue = "Sw:AppLaunch:Registration:Start";
        trackRegistrationAction(trackingValue);
    }

    public static void trackRegistrationSubmitted() {
        Log.i(TAG, "trackRegistrationSubmitted: ");
        trackRegistrationAction("Sw:Registration:Submitted");
    }

    public static void trackRegistrationEmailVerified() {
        Log.i(TAG, "trackRegistrationEmailVerified: ");
        trackRegistrationAction("Sw:Registration:Verified");
    }

    /**
     * optStatus is joined with no separator, so the caller supplies any colon; an empty string
     * yields plain "Sw:Login".
     */
    public static void trackLogin(@NonNull String optStatus) {
        Log.i(TAG, "trackLogin: ");
        trackRegistrationAction("Sw:Login" + optStatus);
    }

    public static void trackLogout() {
        Log.i(TAG, "trackLogout: ");
        trackRegistrationAction("Sw:Logout");
    }

    public static void trackRegistrationStartFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationStartFromPayWallThanks: ");
        trackRegistrationAction("Sw:" + PAY_WALL_THANKS + ":Registration:Start");
    }

    public static void trackLoginStartFromPayWallThanks() {
        Log.i(TAG, "trackLoginStartFromPayWallThanks: ");
        trackRegistrationAction("Sw:" + PAY_WALL_THANKS + ":Login:Start");
    }

    public static void trackRegistrationMaybeLaterFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationMaybeLaterFromPayWallThanks: ");
        trackRegistrationAction("Sw:" + PAY_WALL_THANKS + ":Registration:MaybeLater");
    }

    public static void trackLoginStartFromArticle(Article article) {
        Log.i(TAG, "trackLoginStartFromArticle: ");
        trackRegistrationAction("Sw:Article:Login:Start:" + article.getId());
    }

    public static void trackLoginStartFromSubscribe() {
        Log.i(TAG, "trackLoginStartFromSubscribe: ");
        trackRegistrationAction("Sw:Subscribe:Login:Start");
    }

    public static void trackLoginStartFromPuzzles() {
        Log.i(TAG, "trackLoginStartFromPuzzles: ");
        trackRegistrationAction("Sw:Puzzles:Login:Start");
    }


    /**
     * A fresh builder per event means each hit also carries the constructor's platform, user and
     * subscription fields as they stand at call time.
     */
    private static void trackRegistrationAction(String action) {
        GoogleTagManagerTrackingParamBuilder tgb = new GoogleTagManagerTrackingParamBuilder()
                .pageType("registration");

        GoogleTagManagerClient.getInstance().trackState(action, tgb);
    }
}
