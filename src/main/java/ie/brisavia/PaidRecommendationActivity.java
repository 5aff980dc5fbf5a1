/*
 * Shows the URL from the launching intent's "articleUrl" extra in an in-app web view, with
 * JavaScript on and an up button that closes the screen. A spinner stays visible until a page
 * whose URL contains the current article URL finishes loading. Links to other URLs load in the
 * same view and become the new current URL, so the spinner check follows them.
 */
package ie.brisavia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ie.independent.sundayworld.R;
import ie.brisavia.webview.InternalWebBrowser;

public class PaidRecommendationActivity extends AppCompatActivity {

    private String articleUrl;
    private ProgressBar loadingPb;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_paid_recommendations);
        InternalWebBrowser mInternalWebBrowser =findViewById(R.id.main_web_view);
        Toolbar mToolbar =findViewById(R.id.outbrain_toolbar);
        loadingPb = findViewById(R.id.loading);

        // The URL must be read before setupWebView, because that method loads the articleUrl
        // field.
        getArticleUrlFromBundle();
        setupToolbar(mToolbar);
        setupWebView(mInternalWebBrowser);
    }

    public void getArticleUrlFromBundle(){
        Bundle bundle =getIntent().getExtras();
        articleUrl = bundle.getString("articleUrl");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(InternalWebBrowser browser){
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new FinishedLoadingWebViewClient());
        browser.loadUrl(articleUrl);
    }

    public void setupToolbar(Toolbar toolbar){
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class FinishedLoadingWebViewClient extends WebViewClient {

        private boolean isCurrentUrl(String url) {
            // The check is a case-insensitive substring match, so a finished URL with extra query
            // text still counts as the current page.
            return url.toLowerCase().contains(articleUrl.toLowerCase());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(isCurrentUrl(url)) {
                loadingPb.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here cancels the WebView's own navigation. A
            // URL equal to the current one, ignoring case, returns false and loads normally.
            if(!articleUrl.equalsIgnoreCase(url)) {
                articleUrl=url;
                view.loadUrl(articleUrl);
                return true;
            }
            return false;
        }
    }
}
