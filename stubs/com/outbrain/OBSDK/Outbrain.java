// Stand-in for the Outbrain SDK (not served here): fetchRecommendations records the request in REQUESTS and answers
// with one plain placeholder recommendation naming the widget (or with ANSWER, when a test set it); there is no
// recommendations service.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Outbrain {
    /** Every request fetchRecommendations was given, oldest first. */
    public static final List<OBRequest> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /** When not empty, what every request is answered with instead of the placeholder. */
    public static final List<OBRecommendation> ANSWER = Collections.synchronizedList(new ArrayList<>());

    private static boolean registered = false;

    private Outbrain() {
    }

    public static void register(Context context, String partnerKey) {
        registered = true;
    }

    /** Every answer here is a placeholder, so test mode changes nothing. */
    public static void setTestMode(boolean enabled) {
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        REQUESTS.add(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registered) {
                listener.onOutbrainRecommendationsFailure(new IllegalStateException("Outbrain.register was not called"));
                return;
            }
            OBRecommendation placeholder = new OBRecommendation(
                    "Recommendation " + (request.getWidgetIndex() + 1) + " (" + request.getWidgetId() + ")", "Outbrain");
            listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(
                    ANSWER.isEmpty() ? Collections.singletonList(placeholder) : new ArrayList<>(ANSWER)));
        });
    }

    /** The recommendation's link; the stand-in's placeholders link nowhere. */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    /** There is no Outbrain service here, so there is no page about it either. */
    public static String getOutbrainAboutURL() {
        return null;
    }

    /** No viewability is reported here. */
    public static void configureViewabilityPerListingFor(View view, OBRecommendation recommendation) {
    }
}
