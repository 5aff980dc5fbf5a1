package ie.brisavia;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.UrlUtils;
import ie.brisavia.util.UrlUtilsKt;
import ie.brisavia.util.Utils;

/**
 * Routes the incoming intent to BrisaViaActivity or SplashActivity and finishes itself in
 * every branch that handles it.
 */
public class DeepLinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String xpRegistration = intent.getStringExtra("registration");
            String widgetDeepLinkUrl = intent.getStringExtra("widget_deeplink_url");

            // registration link: pass the registration details on and finish
            if (xpRegistration != null && !Utils.isLaunchedFromHistoryOrRecentsList(intent)) {
                Bundle bundle = new Bundle();
                bundle.putString("registration", xpRegistration);
                // regToken is only forwarded alongside a registration.
                String regToken = intent.getStringExtra("regToken");
                if (regToken != null) {
                    bundle.putString("regToken", regToken);
                }
                startBrisaViaActivityAndFinish(bundle);
                return;
            }

            // check if widget deep link and finish activity if it is
            if (widgetDeepLinkUrl != null && !Utils.isLaunchedFromHistoryOrRecentsList(intent)) {
                Bundle bundle = new Bundle();
                bundle.putString("deep_link_url", widgetDeepLinkUrl);
                // The URL goes under both keys so it opens as a deep link while the receiver can
                // still tell it came from a widget.
                bundle.putString("widget_deep_link_url", widgetDeepLinkUrl);
                startBrisaViaActivityAndFinish(bundle);

                // start trace for loading an article from an Android app widget
                String articleId = UrlUtilsKt.extractArticleId(widgetDeepLinkUrl);
                PerformanceManager.getInstance().startArticleLoadTrace(articleId, "Widget");

                return;
            }

            // Checked before the deep-link path because a launch from recents carries the original
            // intent and would reopen its link.
            if (Utils.isLaunchedFromHistoryOrRecentsList(intent)) {
                //user clicked lately used icon in recents bar, redirect to splash screen
                Intent sectionSelectorIntent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(sectionSelectorIntent);
                finish();
                return;
            }

            // normal open the app logic using URL deep link
            Intent brisaViaIntent = new Intent(getApplicationContext(), BrisaViaActivity.class);
            addDeepLinkParamsToIntent(intent, brisaViaIntent);
            // CLEAR_TOP with SINGLE_TOP reuses a running BrisaViaActivity instead of
            // stacking a second one.
            brisaViaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(brisaViaIntent);
            finish();
        }
    }

    private void startBrisaViaActivityAndFinish(Bundle bundle) {
        // finish() only marks this activity for finishing, so the start below still runs.
        finish();
        Intent brisaViaIntent = new Intent(getApplicationContext(), BrisaViaActivity.class);
        brisaViaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        brisaViaIntent.putExtras(bundle);

        startActivity(brisaViaIntent);
    }

    /**
     * The source intent must carry a data URI, since getData() is dereferenced directly.
     */
    private void addDeepLinkParamsToIntent(Intent intentToAddParamsFrom, Intent intentToAddParamsTo) {
        intentToAddParamsTo.putExtra("deep_link_url", intentToAddParamsFrom.getDataString());
        intentToAddParamsTo.putExtra("deep_link_path", intentToAddParamsFrom.getData().getPath());
        intentToAddParamsTo.putExtra("deep_link_query", intentToAddParamsFrom.getData().getQuery());
        intentToAddParamsTo.putExtra("launch_type", UrlUtils.getLaunchTypeFromReferrerUri(this));
        intentToAddParamsTo.putExtra("deep_link_referrer_url_host", UrlUtils.getReferrerHost(this));
        intentToAddParamsTo.putExtra("campaign_code", UrlUtils.getCampaignCode(intentToAddParamsFrom.getDataString()));

        // start trace for loading an article from a deep link
        String articleId = UrlUtilsKt.extractArticleId(intentToAddParamsFrom.getDataString());
        intentToAddParamsTo.putExtra("deep_link_article_id", articleId);
        // The trace source is "Deep_Link" here and "Widget" for widget launches.
        PerformanceManager.getInstance().startArticleLoadTrace(articleId, "Deep_Link");
    }

}
