package ie.brisavia.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A WebView that lets go of its screen when destroyed. Its clients are anonymous classes that hold
 * the fragment or activity, and a view still in a layout keeps its parent; destroy() drops both
 * before the WebView itself is destroyed.
 */
public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setWebChromeClient(null);
        setWebViewClient(null);
        super.destroy();
    }
}
