package ie.brisavia.util;

import android.app.Activity;
import android.net.Uri;
import android.net.UrlQuerySanitizer;

import androidx.core.app.ActivityCompat;

import java.util.List;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Based on a received {@link Activity} determines how the app was launched,
     * using the activity's referrer.
     *
     * @param callerActivity {@link Activity} Activity that initiated the call
     * @return String representation of the deeplink's LaunchType: "Browser Open", "Direct Open",
     *      "Google Search App", "Other Android App"
     */
    public static String getLaunchTypeFromReferrerUri(Activity callerActivity) {
        // When no referrer is known, this is null, and that case counts as a direct open.
        final Uri referrer = ActivityCompat.getReferrer(callerActivity);
        if (referrer != null) {
            String scheme = referrer.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return "Browser Open";
            } else if ("android-app".equals(scheme)) {
                String referrerAuthority = referrer.getAuthority();
                if ("com.google.android.googlequicksearchbox".equals(referrerAuthority)) {
                    return "Google Search App";
                } else if ("com.google.appcrawler".equals(referrerAuthority)) {
                    // this can be the search index crawler
                    return "Direct Open";
                }
                return "Other Android App";
            }
        }
        // Any other scheme also counts as a direct open.
        return "Direct Open";
    }

    public static String getReferrerHost(Activity callerActivity) {
        final Uri referrer = ActivityCompat.getReferrer(callerActivity);
        if (referrer != null) {
            // For an android-app referrer, this is the package name.
            return referrer.getHost();
        }
        return null;
    }

    /**
     * The argument is parsed as a URL with a query string and must be non-null. The method returns
     * null without "utm_", and "" when "utm_" occurs only outside parameter names.
     */
    public static String getCampaignCode(String referrerHost) {
        if (!referrerHost.contains("utm_")) {
            return null;
        }
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(referrerHost);
        List<UrlQuerySanitizer.ParameterValuePair> parameterValuePairs = urlQuerySanitizer.getParameterList();
        // Iterating backwards lets entries be removed without skipping the next one. The filter
        // keeps names containing "utm", which is a looser test than the "utm_" check above.
        for (int i = parameterValuePairs.size() - 1; i >= 0; i--) {
            String paramName = parameterValuePairs.get(i).mParameter;
            if (!paramName.contains("utm")) {
                parameterValuePairs.remove(i);
            }
        }
        // The remaining values are joined with '|' in query order, so two utm parameters give
        // "value1|value2".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parameterValuePairs.size(); i++) {
            builder.append(parameterValuePairs.get(i).mValue);
            if (i < (parameterValuePairs.size() - 1)) {
                builder.append('|');
            }
        }
        return builder.toString();
    }

    /**
     * Check if a given String is a deep link
     *
     * @param url String to be validated
     * @return true if a string is a deep link
     *      or false if a string is not a deep link.
     * */
    public static boolean isDeepLink(String url) {
        // In effect, any string that starts with "http" and contains ".htm" anywhere, including in
        // its query, counts.
        return url != null && (url.startsWith("http") || url.startsWith("https")) && (url.contains(".html") || url.contains(".htm"));
    }
}
