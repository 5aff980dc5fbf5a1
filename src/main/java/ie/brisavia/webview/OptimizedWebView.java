package ie.brisavia.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

/**
 * A custom WebView that enables HTML5 caching and DOM storage and allows passive mixed content.
 */
public class OptimizedWebView extends NonLeakingWebView {

    protected static final String BLANK_PAGE = "about:blank";

    public OptimizedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialise();
    }

    public OptimizedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    public OptimizedWebView(Context context) {
        super(context);

        initialise();
    }

    @SuppressLint("NewApi")
    private void initialise() {
        ifLollipopOrNewerAllowMixedContent();
        initialiseWebViewCacheSettings();
    }

    /**
     * Allows passive mixed content only via {@link android.webkit.WebSettings#setMixedContentMode(int)}.
     */
    private void ifLollipopOrNewerAllowMixedContent() {
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void initialiseWebViewCacheSettings() {
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int scrollY = getScrollY();
            scrollTo(getScrollX(), scrollY + 1);
            scrollTo(getScrollX(), scrollY);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void stopLoading() {
        onPause();               // end elements from running like JS and GIFs
        disableJavascript();    // stop scripts
        super.stopLoading();     // stop loading current page and any other resources

        // prevents further extra network data from loading up.
        loadUrl(BLANK_PAGE);
        setWebChromeClient(null);
        setWebViewClient(null);
    }

    public void enableJavascript() {
        setJavascript(true);
    }

    public void disableJavascript() {
        setJavascript(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setJavascript(boolean enabled) {
        if (getSettings() != null) {
            getSettings().setJavaScriptEnabled(enabled);
            getSettings().setDomStorageEnabled(enabled);
        }
    }
}
