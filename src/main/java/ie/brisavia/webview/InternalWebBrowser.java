package ie.brisavia.webview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser. Links stay inside it unless the screen sets its own WebViewClient. After
 * setup() it reports page loading and loaded, moves full-screen video into the given container and
 * tells the screen when the page closes itself (window.close()).
 */
public class InternalWebBrowser extends OptimizedWebView {

    private static final String PAUSE_MEDIA_JS =
            "document.querySelectorAll('video,audio').forEach(function(m){m.pause();});";

    public interface CloseWebViewCallback {
        void onCloseWebView();
    }

    public interface ToggleFullscreenCallback {
        void onFullScreenToggled(boolean isFullscreen);
    }

    public interface ProgressChangedCallback {
        void onPageLoaded();

        void onPageLoading();
    }

    private ViewGroup videoContainer;
    private ToggleFullscreenCallback toggleFullscreenCallback;
    private ProgressChangedCallback progressChangedCallback;
    private CloseWebViewCallback closeWebViewCallback;
    private Handler handler;

    private InternalChromeClient chromeClient;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenViewCallback;

    public InternalWebBrowser(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
    }

    public InternalWebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    public InternalWebBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWebViewClient(new WebViewClient());
    }

    /**
     * Must run before the first load. Pages shown here are whole sites, so script is enabled. With
     * a null videoContainer, full-screen video is refused and the video stays in the page.
     * Callbacks are posted on the handler.
     */
    public void setup(ViewGroup videoContainer, ToggleFullscreenCallback toggleFullscreenCallback,
                      ProgressChangedCallback progressChangedCallback, Handler handler) {
        this.videoContainer = videoContainer;
        this.toggleFullscreenCallback = toggleFullscreenCallback;
        this.progressChangedCallback = progressChangedCallback;
        this.handler = handler;
        enableJavascript();
        chromeClient = new InternalChromeClient();
        setWebChromeClient(chromeClient);
    }

    public CloseWebViewCallback getCloseWebViewCallback() {
        return closeWebViewCallback;
    }

    public void setCloseWebViewCallback(CloseWebViewCallback closeWebViewCallback) {
        this.closeWebViewCallback = closeWebViewCallback;
    }

    /**
     * Leaves full screen if a video is showing there; otherwise does nothing.
     */
    public void closeFullscreen() {
        if (fullscreenViewCallback != null) {
            fullscreenViewCallback.onCustomViewHidden();
            chromeClient.onHideCustomView();
        }
    }

    /**
     * Pauses the page's video and audio when the screen goes away. The page stays loaded, so it
     * is as it was when the screen comes back.
     */
    public void leavePage() {
        evaluateJavascript(PAUSE_MEDIA_JS, null);
    }

    private void postCallback(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private class InternalChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressChangedCallback == null) {
                return;
            }
            postCallback(new Runnable() {
                @Override
                public void run() {
                    if (newProgress >= 100) {
                        progressChangedCallback.onPageLoaded();
                    } else {
                        progressChangedCallback.onPageLoading();
                    }
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (videoContainer == null) {
                callback.onCustomViewHidden();
                return;
            }
            // A second request replaces the first view.
            if (fullscreenView != null) {
                videoContainer.removeView(fullscreenView);
                fullscreenViewCallback.onCustomViewHidden();
            }
            fullscreenView = view;
            fullscreenViewCallback = callback;
            videoContainer.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);
            setVisibility(View.GONE);
            if (toggleFullscreenCallback != null) {
                toggleFullscreenCallback.onFullScreenToggled(true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (fullscreenView == null) {
                return;
            }
            videoContainer.removeView(fullscreenView);
            videoContainer.setVisibility(View.GONE);
            fullscreenView = null;
            fullscreenViewCallback = null;
            setVisibility(View.VISIBLE);
            if (toggleFullscreenCallback != null) {
                toggleFullscreenCallback.onFullScreenToggled(false);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            if (closeWebViewCallback != null) {
                closeWebViewCallback.onCloseWebView();
            }
        }
    }
}
