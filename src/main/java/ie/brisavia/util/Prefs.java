/*
 * Reads and writes the app's settings in one SharedPreferences file named by PREFS_NAME, through
 * static getter and setter pairs keyed by the constants below or by inline keys. Mode 0 and
 * MODE_PRIVATE are the same value, so every method that touches storage opens the same store.
 * Writes use apply, which updates memory at once and saves to disk in the background, except the
 * push-notification setter, which uses commit. Listeners registered through this class hear
 * changes made by every setter here.
 */
package ie.brisavia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Use this class to access values stored in shared preferences
 */
public class Prefs {
    /**
     * Every accessor opens the file by this name; changing it starts a new, empty file and leaves
     * saved values behind in the old one.
     */
    public static final String PREFS_NAME = "BrisaVia";
    /**
     * Constant values are the keys saved on devices, so changing one makes previously stored
     * settings unreachable.
     */
    public static final String AID = "GOOGLE_AD_ID";
    public static final String GALLERY_DIALOG_SHOWN = "gallery_dialog_shown";
    public static final String CONFIG_CACHING_ENABLED = "config_caching_enabled";
    public static final String WEBVIEW_PROXY_OVERRIDE_ENABLED = "webview_proxy_override_enabled";
    public static final String DEBUG_ROW_NUMBERS_ENABLED = "debug_row_numbers_enabled";
    public static final String ARTICLE_DEBUG_PARAGRAPH_NUMBERS_ENABLED = "article_debug_paragraph_numbers_enabled";
    public static final String DEBUG_MELSADEX_VALIDATION_ENABLED = "debug_melsadex_validation_enabled";
    public static final String SHOULD_SHOW_SUBSCRIBER_ON_BOARDING = "should_show_subscriber_on_boarding";
    public static final String WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS = "was_purchased_subscription_premium_plus";
    public static final String LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN = "last_shown_metered_content_limit_fullscreen";
    public static final String INTERSTITIAL_TIMESTAMP = "INTERSTITIAL_TIMESTAMP";
    public static final String PREFERRED_APP_THEME = "preferred_app_theme";
    public static final String ARTICLE_TEXT_SIZE_PERCENTAGE = "article_text_size_percentage";
    /**
     * The stored key is show_tutorial, not the constant's name, and existing settings are read
     * under that key.
     */
    public static final String SHOW_FEATURE_TIPS = "show_tutorial";
    public static final String SHOULD_REQUEST_NOTIFICATIONS_PERMISSION = "should_request_notifications_permission";

    private Prefs(){}

    /**
     * The platform keeps registered listeners only weakly, so the caller must hold its own
     * reference or the listener can stop firing.
     */
    public static void registerSharedPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must receive the same listener object that was registered, or nothing is removed.
     */
    public static void unregisterSharedPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Defaults to true, so notifications count as wanted until false is stored; the key is an
     * inline literal, not one of the constants.
     */
    public static boolean userWantsToReceivePushNotifications(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean("is_parse_on", true);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the file is saved; the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("ApplySharedPref")
    public static void setUserWantsToReceivePushNotifications(Context context, boolean enabled){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putBoolean("is_parse_on", enabled).commit();
    }

    /**
     * Package-private and typed to Activity, so only code in this package can record the time.
     */
    static void setInterstitialLastShownTimeStamp(Activity ctx, long timestamp){
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit()
                .putLong(INTERSTITIAL_TIMESTAMP, timestamp)
                .apply();
    }

    /**
     * Returns -1 when no time has been stored.
     */
    static long getInterstitialLastShownTimeStamp(Activity ctx){
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getLong(INTERSTITIAL_TIMESTAMP, -1);
    }

    public static void setAdId(Context context, String adId){
        SharedPreferences prefs = context.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(AID, adId).apply();
    }

    /**
     * Returns the four-letter text "null" when no id is stored, so a check for a missing id must
     * compare against that string rather than against a Java null.
     */
    public static String getAdId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(AID, "null");
    }

    /**
     * Defaults to true until false is stored under the inline key.
     */
    public static boolean tuneEnabled(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("tune_enabled", true);
    }

    public static void setTuneEnabled(Context context, boolean enabled){
        SharedPreferences prefs = context.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("tune_enabled", enabled).apply();
    }

    /**
     * Stays false until setGalleryDialogShown(true) is called.
     */
    public static boolean galleryDialogShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(GALLERY_DIALOG_SHOWN, false);
    }

    public static void setGalleryDialogShown(Context ctx, boolean shown) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(GALLERY_DIALOG_SHOWN, shown).apply();
    }

    public static boolean configCachingEnabled(Context context) {
        return true;
    }

    public static void setConfigCachingEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(CONFIG_CACHING_ENABLED, enabled).apply();
    }

    public static boolean webviewProxyOverrideEnabled(Context context) {
        return false;
    }

    public static void setWebviewProxyOverrideEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(WEBVIEW_PROXY_OVERRIDE_ENABLED, enabled).apply();
    }

    public static boolean debugSectionRowNumbersEnabled(Context context) {
        return false;
    }

    public static void setDebugSectionRowNumbersEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(DEBUG_ROW_NUMBERS_ENABLED, enabled).apply();
    }

    public static boolean debugArticleParagraphNumbersEnabled(Context context) {
        return false;
    }

    public static void setDebugArticleParagraphNumbersEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ARTICLE_DEBUG_PARAGRAPH_NUMBERS_ENABLED, enabled).apply();
    }

    /**
     * Returns -1 when nothing is stored; otherwise the value is whatever the setter was given,
     * named as seconds since the epoch.
     */
    public static long getMeteredContentLastShownLimitBlockerInSeconds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN, -1);
    }

    public static void setMeteredContentLastShownLimitBlockerInSeconds(Context context, long secondsSinceEpoch) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN, secondsSinceEpoch).apply();
    }

    public static boolean melsadexValidationEnabled(Context context) {
        return false;
    }

    public static void setMelsadexValidationEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(DEBUG_MELSADEX_VALIDATION_ENABLED, enabled).apply();
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean getShouldShowSubscriberOnBoarding(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SHOULD_SHOW_SUBSCRIBER_ON_BOARDING, false);
    }

    public static void setShouldShowSubscriberOnBoarding(Context context, boolean isUserLoggedIn) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SHOULD_SHOW_SUBSCRIBER_ON_BOARDING, isUserLoggedIn).apply();
    }

    public static boolean getWasPurchasedSubscriptionPremiumPlus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS, false);
    }

    public static void setWasPurchasedSubscriptionPremiumPlus(Context context, boolean wasPurchasedSubscriptionPremiumPlus) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS, wasPurchasedSubscriptionPremiumPlus).apply();
    }

    /**
     * Returns -1 when no theme is stored; setPreferredAppTheme saves any int without a range
     * check.
     */
    public static int getPreferredAppTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREFERRED_APP_THEME, -1);
    }

    public static void setPreferredAppTheme(Context context, int preferredAppTheme) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(PREFERRED_APP_THEME, preferredAppTheme).apply();
    }

    /**
     * Defaults to 100, meaning 100 percent; setArticleTextSizePercentage saves any int without
     * clamping.
     */
    public static int getArticleTextSizePercentage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(ARTICLE_TEXT_SIZE_PERCENTAGE, 100);
    }

    public static void setArticleTextSizePercentage(Context context, int percentage) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(ARTICLE_TEXT_SIZE_PERCENTAGE, percentage).apply();
    }

    /**
     * Defaults to true, so the tips stay enabled until false is stored.
     */
    public static boolean getShowFeatureTips(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SHOW_FEATURE_TIPS, true);
    }

    public static void setShowFeatureTips(Context context, boolean showFeatureTips) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SHOW_FEATURE_TIPS, showFeatureTips).apply();
    }

    /**
     * Defaults to true until false is stored.
     */
    public static boolean getShouldRequestNotificationsPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SHOULD_REQUEST_NOTIFICATIONS_PERMISSION, true);
    }

    public static void setShouldRequestNotificationsPermission(Context context, boolean shouldRequestNotificationsPermission) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SHOULD_REQUEST_NOTIFICATIONS_PERMISSION, shouldRequestNotificationsPermission).apply();
    }
}
