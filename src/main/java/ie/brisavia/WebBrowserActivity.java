/*
 * Shows one URL in an in-app web view, can inject consent JavaScript into it, and sends other
 * top-level web links to custom tabs. The launching intent supplies the URL, a consent flag and an
 * optional toolbar title; an empty or missing title hides the toolbar. Consent injection needs
 * both a finished page and the script from the view model, and is tried from each side, so
 * whichever arrives last runs it. Closing through back, the toolbar or the home item ends with
 * RESULT_OK and an empty result intent.
 */
package ie.brisavia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.BaseActivity;
import ie.brisavia.util.ExternalBrowserUtils;
import ie.brisavia.viewmodel.WebBrowserActivityViewModel;
import ie.brisavia.webview.InternalWebBrowser;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.StandardToolbar;

public class WebBrowserActivity extends BaseActivity implements InternalWebBrowser.ToggleFullscreenCallback, InternalWebBrowser.ProgressChangedCallback {

    public static final String TAG = WebBrowserActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_INJECT_CONSENT = "inject_consent";
    public static final String TOOLBAR_TITLE = "title";

    private InternalWebBrowser internalWebBrowser;
    private ViewGroup layoutVideoContainer;

    private ProgressBar pbPageLoading;
    private Toolbar toolbar;
    private String url = null;
    /**
     * Kept in sync by onFullScreenToggled, so onStop knows whether fullscreen must be closed.
     */
    private boolean isFullScreen;
    /**
     * Set on each finished page. Together with injectConsent and consentJs, it gates
     * injectConsent().
     */
    private boolean webviewLoaded = false;
    private boolean injectConsent = false;
    private String consentJs = null;

    private WebBrowserActivityViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        setupUIReferences();
        url = getIntent().getStringExtra(EXTRA_URL);
        injectConsent = getIntent().getBooleanExtra(EXTRA_INJECT_CONSENT,false);
        String title = getIntent().getStringExtra(TOOLBAR_TITLE);
        if(title ==null||title.length() <=0){
            toolbar.setVisibility(View.GONE);
        }else {
            setupToolbar(title);
        }
        setupActionBarBackButton();
        applyColorFilterToProgressBar();
        loadWebBrowserContent(url);

        configureWebView();

        this.viewModel = new ViewModelProvider(this).get(WebBrowserActivityViewModel.class);

        // The view model is only observed when injection was requested. Without the flag,
        // consentJs stays null and nothing is injected.
        if (injectConsent) {
            this.viewModel.getConsentJavascript().observe(this, js -> {
                consentJs = js;
                injectConsent();
            });
        }
    }

    private void configureWebView(){
        internalWebBrowser.enableJavascript();
        internalWebBrowser.setWebViewClient(new WebViewClient() {

            // This runs for every finished page, so once the script is available it is evaluated
            // again after each page load.
            @Override
            public void onPageFinished( WebView view, String url) {
                super.onPageFinished(view, url);
                webviewLoaded = true;
                injectConsent();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Any HTTP authentication challenge is cancelled rather than prompted for, so such
                // pages do not load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // Here url is the activity's starting URL, not the requested one.
                    Uri originalUri = Uri.parse(url);

                    // Main-frame http(s) links to another page open in custom tabs
                    if (!request.getUrl().toString().equals(url)
                            && !TextUtils.equals(request.getUrl().getPath(), originalUri.getPath())
                            && request.isForMainFrame()
                            && request.getUrl().getScheme().startsWith("http")) {
                        ExternalBrowserUtils.openWithCustomTabs(view.getContext(), request.getUrl().toString());

                        return true;
                    }
                    // Example: if the starting path is /news/story, a main-frame request for the
                    // same path with a different query stays in the web view because the paths
                    // match. Returning false lets the WebView load it itself.
                    return false;
            }
        });
    }

    @Override
    public void onStop() {
        if(internalWebBrowser!= null) {
            // Fullscreen is only closed when onFullScreenToggled last reported it on, and it is
            // closed before the page is left.
            if (isFullScreen) {
                internalWebBrowser.closeFullscreen();
            }
            internalWebBrowser.leavePage();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (internalWebBrowser != null) {
            // Back does not step through the web view's history. It stops any load in progress and
            // closes the screen.
            internalWebBrowser.stopLoading();
        }
        closeWebBrowser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the home item still falls through to the superclass handler.
            closeWebBrowser();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onFullScreenToggled(boolean isFullscreen) {
        this.isFullScreen = isFullscreen;
    }

    @Override
    public void onPageLoaded() {
        pbPageLoading.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoading() {
        pbPageLoading.setVisibility(View.VISIBLE);
    }

    private void setupToolbar(String title) {
        if(toolbar != null){
            toolbar.setVisibility(View.VISIBLE);
            StandardToolbar standardToolbar = new StandardToolbar(toolbar);
            standardToolbar.getTitleView().setText(title);
            // Tapping the back-and-title area behaves like the back key.
            standardToolbar.getBackAndTitleParent().setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void setupActionBarBackButton() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadWebBrowserContent(String url) {
        // The activity acts as both the fullscreen callback and the progress callback. The Handler
        // is bound to the thread running onCreate.
        internalWebBrowser.setup(layoutVideoContainer, this, this, new Handler());
        internalWebBrowser.loadUrl(url);
    }

    private void setupUIReferences() {
        internalWebBrowser = findViewById(R.id.internal_browser);
        layoutVideoContainer = findViewById(R.id.layout_videoContainer);
        pbPageLoading = findViewById(R.id.pb_browser);
        toolbar = findViewById(R.id.toolbar);
    }

    private void applyColorFilterToProgressBar(){
        pbPageLoading
           .getIndeterminateDrawable()
           .setColorFilter(ContextCompat.getColor(this, R.color.main_app_color), PorterDuff.Mode.SRC_IN);
    }

    private void closeWebBrowser() {
        Intent previousIntent = new Intent();
        // Callers get RESULT_OK with no extras, whichever way the screen is closed.
        setResult(Activity.RESULT_OK, previousIntent);
        finish();
    }

    private void injectConsent() {
        // All three conditions must hold. A page can finish before the script arrives, or the
        // reverse, so both paths call this method.
        if (webviewLoaded && injectConsent && consentJs != null) {
            internalWebBrowser.evaluateJavascript(consentJs, null);
        }
    }



}
