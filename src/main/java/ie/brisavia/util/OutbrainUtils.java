package ie.brisavia.util;

import android.text.TextUtils;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;

/**
 * Click handling shared by the Outbrain rows of the section lists and the articles. Every link
 * opens outside the app, in a custom tab.
 */
public class OutbrainUtils {

    private OutbrainUtils() {
    }

    /**
     * The recommendation's own click URL, which Outbrain counts before redirecting.
     */
    public static void handleAdClick(View view, OBRecommendation recommendation) {
        if (recommendation != null) {
            open(view, Outbrain.getUrl(recommendation));
        }
    }

    /**
     * The "what is" page Outbrain asks publishers to link from its logo.
     */
    public static void handleLogoClick(View view) {
        open(view, Outbrain.getOutbrainAboutURL());
    }

    /**
     * A paid recommendation's disclosure (AdChoices) page.
     */
    public static void handleAdChoiceClick(View view, OBRecommendation recommendation) {
        if (recommendation != null && recommendation.getDisclosure() != null) {
            open(view, recommendation.getDisclosure().getClickUrl());
        }
    }

    private static void open(View view, String url) {
        if (!TextUtils.isEmpty(url)) {
            ExternalBrowserUtils.openWithCustomTabs(view.getContext(), url);
        }
    }
}
