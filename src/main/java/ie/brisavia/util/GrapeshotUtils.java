/*
 * Works out the gs_channels ad-targeting value for an article and turns it into custom targeting
 * on an AdManagerAdRequest. requestGrapeshot uses the article's own value or a section default
 * where it can; otherwise it fetches the channels over the network with Volley, and in either case
 * it reports through the listener's onFetched. The listener holds the in-flight request so
 * stopRequest can cancel it, and both callbacks clear that field before reporting.
 * getGrapeshotAsStringArray reduces a fetched string to channel names for addGrapeshotToAdRequest.
 */
package ie.brisavia.util;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.net.NetworkClient;

import java.util.Arrays;

public class GrapeshotUtils {
    public static void requestGrapeshot(NetworkClient networkClient, final Sections sections, Article article, final GrapeshotListener listener) {
        boolean disableSendingGrapeshot = (sections != null && sections.getDisableSendingGrapeshot());

        boolean disableGrapeshotApiRequests = (sections != null && sections.getDisableGrapeshotApiRequests());

        // When sending is disabled this bare prefix is kept, and since it is non-empty it goes
        // straight to onFetched and no request is made.
        String grapeshot = "gs_channels=";

        if (!disableSendingGrapeshot) {
            if (article.getGrapeshot() != null && article.getGrapeshot().length() > 0) {
                grapeshot = article.getGrapeshot();
            } else if (disableGrapeshotApiRequests) {
                // Reached only with non-null sections, because the API flag is false when sections
                // is null.
                grapeshot = "gs_channels=" + sections.getGrapeshotDefaultString();
            } else {
                // An empty value is what triggers the network fetch below.
                grapeshot = "";
            }
        }

        if (grapeshot.length() > 0) {
            listener.onFetched(grapeshot);
        } else {
            String url = "https://news.grapeshot.example/main/channels.cgi?url=\"" + Uri.encode(article.getUrl()) + "\"";
            listener.mGrapeshotStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    listener.mGrapeshotStringRequest = null;
                    listener.onFetched(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.mGrapeshotStringRequest = null;
                    // On a Volley error the listener gets the section default, or the bare prefix
                    // when there are no sections, so a failed fetch still ends in onFetched.
                    String result = "gs_channels=" + ((sections != null) ? sections.getGrapeshotDefaultString(): "");
                    listener.onFetched(result);
                }
            });

            // Caching is turned off, so each lookup goes to the network.
            listener.mGrapeshotStringRequest.setShouldCache(false);
            networkClient.addToRequestQueue(listener.mGrapeshotStringRequest, "");
        }
    }

    public static void addGrapeshotToAdRequest(AdManagerAdRequest.Builder requestBuilder, String[] grapeshotIds, boolean disableSendingGrapeshot) {
        if (disableSendingGrapeshot) {
            return;
        }

        if (grapeshotIds != null && grapeshotIds.length > 0) {
            requestBuilder.addCustomTargeting("gs_channels", Arrays.asList(grapeshotIds));
        }
    }

    public static String[] getGrapeshotAsStringArray(String grapeshot) {
        // For example, gs_channels=["a", 'b'] is stripped to a, b, then split and trimmed to {"a",
        // "b"}; an empty input yields a single empty string.
        grapeshot = grapeshot.replace("gs_channels=", "");
        grapeshot = grapeshot.replace("[", "").replace("]", "").replace("\"", "");
        grapeshot = grapeshot.replace("'", "");

        String[] channels = grapeshot.split(",");
        for (int i = 0; i < channels.length; i++) {
            channels[i] = channels[i].trim();
        }
        return channels;
    }

    public static abstract class GrapeshotListener {
        StringRequest mGrapeshotStringRequest = null;

        protected abstract void onFetched(String grapeshot);

        public void stopRequest() {
            if (mGrapeshotStringRequest != null) {
                mGrapeshotStringRequest.cancel();
                mGrapeshotStringRequest = null;
            }
        }
    }
}
