package ie.brisavia.util.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a URI in a Custom Tab of a browser that supports them, or hands it to the fallback when
 * no installed browser does.
 */
public class CustomTabActivityHelper {

    private CustomTabActivityHelper() {
    }

    public static void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        // null: no preferred package, the default browser is taken if it supports Custom Tabs.
        String packageName = CustomTabsClient.getPackageName(context, null);

        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(context, uri);
            }
            return;
        }
        customTabsIntent.intent.setPackage(packageName);
        // Outside an activity the tab needs a task of its own.
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * Opens the URI some other way when no browser supports Custom Tabs.
     */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }
}
