package ie.brisavia.webview.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ie.brisavia.util.IntentBuilder;

/**
 * Client for web views that show a fixed block of HTML. A tapped link never replaces that block:
 * web links open in the app's internal browser, and any other scheme (mailto:, tel:, ...) goes to
 * the app on the device that handles it.
 */
public class InternalExternalWebClient extends WebViewClient {

    private static final String TAG = "InternalExternalWebClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        Context context = view.getContext();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            context.startActivity(IntentBuilder.createInternalBrowserIntent(context, uri.toString()));
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app opens " + uri, e);
            }
        }
        return true;
    }
}
