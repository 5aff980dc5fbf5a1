package ie.brisavia.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;

import ie.brisavia.PaidRecommendationActivity;
import ie.brisavia.interfaze.Bridge;

/**
 * Click handling shared by the Outbrain rows of the section lists and the articles. A paid
 * recommendation opens in PaidRecommendationActivity, an organic one as an article of the app;
 * the logo and disclosure pages open in a custom tab.
 */
public class OutbrainUtils {

    private OutbrainUtils() {
    }

    /**
     * The recommendation's own click URL, which Outbrain counts before redirecting. An organic
     * recommendation whose URL names no article of the app opens in a custom tab.
     */
    public static void handleAdClick(View view, OBRecommendation recommendation) {
        if (recommendation == null) {
            return;
        }
        String url = Outbrain.getUrl(recommendation);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        if (recommendation.isPaid()) {
            Intent intent = new Intent(context, PaidRecommendationActivity.class);
            intent.putExtra("articleUrl", url);
            context.startActivity(intent);
            return;
        }
        String articleId = UrlUtilsKt.extractArticleId(url);
        Bridge bridge = findBridge(context);
        if (bridge != null && !TextUtils.isEmpty(articleId)) {
            bridge.openRelatedArticle(articleId, 0, Bridge.RelatedArticleType.INLINE, false);
        } else {
            open(view, url);
        }
    }

    private static Bridge findBridge(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Bridge)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Bridge ? (Bridge) context : null;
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
