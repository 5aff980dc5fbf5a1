/*
 * Opens a web address in a Custom Tab through CustomTabActivityHelper. It passes the helper a
 * fallback that sends a plain ACTION_VIEW intent whenever the helper invokes it instead of showing
 * a tab.
 */
package ie.brisavia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import ie.brisavia.util.customtabs.CustomTabActivityHelper;

public class ExternalBrowserUtils {
    /**
     * Opens an Uri with custom tabs.
     *
     * @param context Context &emdash; the current context.
     * @param uri     String &emdash; the url to open.
     */
    public static void openWithCustomTabs(final Context context, String uri) {
        Uri parsedUri = Uri.parse(uri);

        // Uses the default builder with no toolbar colour or other options set.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        CustomTabActivityHelper.openCustomTab(context, customTabsIntent, parsedUri,
                new CustomTabActivityHelper.CustomTabFallback() {
                    @Override
                    public void openUri(Context context, Uri uri) {
                        openUriInExternalBrowser(context, uri);
                    }
                });
    }

    private static void openUriInExternalBrowser(Context context, Uri uri) {
        // Catching ActivityNotFoundException means a device with no app for the intent does
        // nothing instead of crashing.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
