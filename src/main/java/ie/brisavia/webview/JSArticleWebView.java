/*
 * Renders an article in a web view and connects page events to the host app.
 * setupWebViewDetailContent installs a chrome client and a web view client that share this view's
 * fields. The chrome client runs fullscreen video through ToggleFullscreenCallback, queues a
 * delayed local broadcast once loading reaches 100 percent, and sends popup windows to the mail
 * app or the device browser. The web view client ignores rapid repeat taps, serves bundled
 * resources from a local asset domain and passes article links to the bridge. Vertical drags past
 * the touch slop are claimed by this view, and every scroll change feeds a callback and a
 * deepest-scroll counter.
 */
package ie.brisavia.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.webkit.WebViewAssetLoader;

import ie.independent.sundayworld.R;
import ie.brisavia.UtilsKt;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.util.UrlUtilsKt;

import java.util.concurrent.TimeUnit;

public class JSArticleWebView extends ArticleWebView {

    /**
     * Page functions that evaluateJavascript calls; leavePage and pauseVideo run them on the UI
     * thread.
     */
    private static final String ACTION_PAUSE_VIDEOS = "javascript:pauseVideos()";
    private static final String ACTION_RELOAD_IFRAMES = "javascript:reloadIFrames()";

    private OnScrollChangedCallback scrollChangedCallback;
    private JSArticleWebChromeClient webChromeClient;
    private OnPageFinishedCallback mOnPageFinishedListener = null;
    private JsWebViewClient jsWebViewClient;
    public interface OnScrollChangedCallback {
        void onScroll(int x, int y);
    }

    public interface OnPageFinishedCallback {
        void onPageFinished(WebView webView, String url);
    }

    public interface ToggleFullscreenCallback {
        void openFullscreenView(View customView);
        void closeFullscreenView();
    }

    private ToggleFullscreenCallback toggleFullscreenCallback;
    private Handler handler;
    private View videoProgressView;
    /**
     * Sends the javascript-executed broadcast. It is posted with a delay when loading completes
     * and removed when progress falls below 100 or loading stops, so at most one send is pending
     * per completed load.
     */
    private Runnable taskSendIntent;
    private int maxVerticalScroll;

    /**
     * Device-scaled distance, in pixels, that a finger must move vertically before
     * onInterceptTouchEvent treats the gesture as a scroll.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean isScrolling = false;
    private float yStart = 0;

    private WebChromeClient.CustomViewCallback fullscreenViewCallback = null;

    /**
     * Time of the last fullscreen exit, or -1 before the first one. onOverScrolled uses it to drop
     * over-scroll events that arrive just after a fullscreen view closes.
     */
    private long hideCustomViewNanoTime = -1;

    public JSArticleWebView(Context context) {
        super(context);
    }

    public JSArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any page loads, because the chrome client uses handler, taskSendIntent and
     * article as soon as progress is reported. The runnable is created before the clients are
     * installed for the same reason. The interface object is exposed to page scripts under the
     * name AndroidJSInterface.
     */
    @SuppressLint({"NewApi", "AddJavascriptInterface"})
    public void setupWebViewDetailContent(Article article,
                                          Handler handler, ToggleFullscreenCallback toggleFullscreenCallback,
                                          Bridge bridge, String sectionColor, boolean isRelatedArticle, ArticleJavascriptInterface mArticleJavascriptInterface){
        setArticle(article);
        setIsRelatedArticle(isRelatedArticle);
        this.bridge = bridge;
        this.handler = handler;
        this.toggleFullscreenCallback = toggleFullscreenCallback;

        setupJavascriptExecutedRunnable();
        enableJavascript();
        initWebViewSettings();
        setupWebViewClient(bridge, sectionColor, isRelatedArticle);
        setupWebViewChromeClient();
        addJavascriptInterface(mArticleJavascriptInterface, "AndroidJSInterface");
    }

    /**
     * Tells WebView its custom view is gone, then calls the chrome client's onHideCustomView so
     * the exit time is recorded and the host closes its fullscreen container. Returns true only if
     * a fullscreen view was open.
     */
    public boolean closeFullscreenView(){
        if(fullscreenViewCallback != null){
            fullscreenViewCallback.onCustomViewHidden();
            fullscreenViewCallback = null;
            webChromeClient.onHideCustomView();
            return true;
        }

        return false;
    }

    @Override
    public void stopLoading() {
        //cancel the pending javascript-executed broadcast
        if(handler != null){
            // Removing the runnable cancels a broadcast queued by onProgressChanged, so no
            // broadcast is sent for a page whose load was stopped.
            handler.removeCallbacks(taskSendIntent);
        }

        super.stopLoading();
    }

    /**
     * Watches the gesture without consuming it until the drag passes the touch slop. For example,
     * with yStart 500 and a move to y 480, the difference is 20; if the slop is 16 px, the gesture
     * becomes a scroll.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                if (isScrolling)
                {
                    return true;
                }
                else
                {
                    final int yDiff = (int) (yStart - motionEvent.getY());
                    int absYDiff = (yDiff < 0) ? -yDiff : yDiff;
                    if (absYDiff > touchSlop)
                    {
                        isScrolling = true;
                        // The event is rewritten to ACTION_DOWN before it reaches onTouchEvent, so
                        // this view starts its own gesture from the current point. Returning true
                        // then keeps child views from receiving the rest of the drag.
                        motionEvent.setAction(MotionEvent.ACTION_DOWN);
                        onTouchEvent(motionEvent);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                yStart = motionEvent.getY();
                isScrolling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isScrolling = false;
                break;
        }

        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollChangedCallback != null){
            scrollChangedCallback.onScroll(l, t);
        }
        // Keeps the deepest vertical offset reached. For example, scrolling to 800 and then back
        // to 300 leaves the value at 800.
        if(t > maxVerticalScroll){
            maxVerticalScroll = t;
        }
    }

    /**
     * Suppresses over-scroll for 400 ms after a fullscreen view closes. For example, an event 300
     * ms after onHideCustomView is dropped, while one at 450 ms is passed to super.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        long thisNanoTime = System.nanoTime();
        long threshhold = 400;
        long convertedNanoTime = TimeUnit.MILLISECONDS.convert(thisNanoTime- hideCustomViewNanoTime, TimeUnit.NANOSECONDS);
        if(convertedNanoTime > threshhold)
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setupJavascriptExecutedRunnable(){
        taskSendIntent = new Runnable() {
            public void run() {
                sendJavascriptExecutedBroadcast();
            }
        };
    }

    public void setupWebViewChromeClient(){
        webChromeClient = new JSArticleWebChromeClient();
        setWebChromeClient(webChromeClient);
    }

    public void setupWebViewClient(Bridge bridge, String sectionColor, boolean isRelatedArticle){
        jsWebViewClient = new JsWebViewClient(bridge, isRelatedArticle, sectionColor, getContext());
        setWebViewClient(jsWebViewClient);
    }

    public JsWebViewClient getJsWebViewClient() {
        return jsWebViewClient;
    }

    /**
     * Created once per view, and again for each popup WebView made in onCreateWindow. All
     * instances write to the outer view's fullscreen fields.
     */
    private class JSArticleWebChromeClient extends WebChromeClient{

        /** Request permission to access/display protected media, e.g. DRMed video */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // If any requested resource is protected media, every resource in the request is granted.
        // Requests with no protected media, or with no resource list, fall back to
        // WebChromeClient's default handling.
        if(request != null) {
            if (request.getResources() != null) {
                String[] resources = request.getResources();
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                        request.grant(resources);
                        return;
                    }
                }
            }
            super.onPermissionRequest(request);
        }
    }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // When no ToggleFullscreenCallback is set, the request is ignored and the callback is
            // not stored, so closeFullscreenView returns false. An earlier fullscreen view is told
            // it is hidden before the new one replaces it.
            if(toggleFullscreenCallback != null){
                if(fullscreenViewCallback != null) {
                    fullscreenViewCallback.onCustomViewHidden();
                }
                fullscreenViewCallback = callback;
                toggleFullscreenCallback.openFullscreenView(view);
            }
        }

        @Override
        public void onHideCustomView() {
            hideCustomViewNanoTime = System.nanoTime();
            fullscreenViewCallback = null;
            if(toggleFullscreenCallback != null){
                toggleFullscreenCallback.closeFullscreenView();
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated lazily on first use and then reused, so every later video load shows the
            // same view with the loading message.
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                videoProgressView = inflater.inflate(R.layout.layout_progress_dialog, null, false);
                TextView progressMsgTV = videoProgressView.findViewById(R.id.textView_progressDialogMessage);
                progressMsgTV.setText(getResources().getString(R.string.message_loading));
            }
            return videoProgressView;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // At 100 percent the broadcast is queued with a 500 ms delay. Any lower value cancels
            // it, so a page that starts loading again before the delay ends produces no broadcast
            // for the earlier completion.
            if(progress == 100){
                handler.postDelayed(taskSendIntent, 500);

            }else{

                if (progress > 0) {
                    // Called on every progress step between 1 and 99; the first call ends the
                    // article load trace for this article.
                    PerformanceManager.getInstance().stopArticleLoadTrace(article.getId(), article);
                }

                handler.removeCallbacks(taskSendIntent);
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // The hit test reports which element opened the window. The default branch applies to
            // every type not handled by a case label, wherever it appears in the switch. A null
            // result falls through to super.
            WebView.HitTestResult result = view.getHitTestResult();
            if (result != null) {
                String data = result.getExtra();
                int type = result.getType();
                switch (type) {
                    default:
                    {
                        // A temporary WebView is handed back to WebView through the
                        // WebViewTransport in resultMsg. Its client catches the first navigation,
                        // opens that URL in the device browser, then stops and destroys the
                        // temporary view.
                        WebView webView = new WebView(getContext());
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webView.setWebChromeClient(new JSArticleWebChromeClient());
                        webView.setWebViewClient(new WebViewClient(){
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                openInDefaultDeviceBrowser(url);
                                view.stopLoading();
                                view.destroy();
                                return true;
                            }
                        });
                        WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                        transport.setWebView(webView);
                        resultMsg.sendToTarget();
                        return true;
                    }

                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                        // The link target of an image anchor is not in getExtra, so the href is
                        // requested into a message and read from its "url" entry. If no URL is
                        // found, the break leads to super.onCreateWindow.
                        Message href = view.getHandler().obtainMessage();
                        if (href != null) {
                            view.requestFocusNodeHref(href);
                            String url = href.getData().getString("url");
                            if (url != null) {
                                openInDefaultDeviceBrowser(url);
                                return true;
                            }
                        }
                        break;
                    }

                    case HitTestResult.EMAIL_TYPE: {
                        // The hit test returns a bare address, so mailto: is added before it goes
                        // to the mail intent.
                        data = "mailto:" + data;
                        manageEmailUrl(data);
                        return true;
                    }

                    case HitTestResult.SRC_ANCHOR_TYPE: {
                        openInDefaultDeviceBrowser(data);
                        return true;
                    }
                }
            }
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
    }

    private class JsWebViewClient extends WebViewClient {
        /**
         * Holds one bridge, section colour and asset loader per view, plus the time of the last
         * handled link tap.
         */
        private final Bridge bridge;
        private final boolean isRelatedArticle;
        private final String sectionColor;
        private long lastClickTimeMs = -1;
        private WebViewAssetLoader mAssetLoader;

        JsWebViewClient(Bridge bridge, boolean isRelatedArticle, String sectionColor, Context context) {
            this.bridge = bridge;
            this.isRelatedArticle = isRelatedArticle;
            this.sectionColor = sectionColor;
            mAssetLoader = new WebViewAssetLoader.Builder()
                .setDomain("local.asset")
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(context))
                .build();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("JSArticleWebView", "***** Fragment - shouldOverrideUrlLoading() called for " + url);

            // ignore repeated clicks within 800 ms
            final long nowMs = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
            // Uses a monotonic clock. For example, a tap at 1000 ms followed by one at 1500 ms is
            // ignored (500 ms is within 800), while one at 1900 ms is handled. Ignored taps leave
            // lastClickTimeMs unchanged.
            if (lastClickTimeMs != -1 && nowMs - lastClickTimeMs <= 800) {
                return true;
            }
            lastClickTimeMs = nowMs;

            // about:blank is loaded directly, and the same URL is still passed to
            // manageInternalLinks below.
            if(url.startsWith("about:blank")) view.loadUrl(url);

            InternalUrlResult internalUrlResult = manageInternalLinks(url);

            // Every branch returns true, so WebView never performs the navigation itself. MANAGED
            // reaches the final return, ERROR shows a content error message, and NOT_MANAGED hands
            // the URL elsewhere.
            switch (internalUrlResult) {
                case MANAGED:
                    break;
                case ERROR:
                    LocalBroadcastUtils.showMessage(
                            getContext(),
                            tag,
                            getResources().getString(R.string.message_content_error),
                            getResources().getString(R.string.message_error));

                    return true;
                case NOT_MANAGED:
                    String articleId = UrlUtilsKt.extractArticleId(url);

                    // A URL with an extractable article id opens as an inline related article in
                    // the section colour. Otherwise mailto: links go to the mail app and all other
                    // links to the device browser.
                    if(!articleId.isEmpty()) {
                        bridge.openRelatedArticle(articleId, ColorUtils.getColor(sectionColor), Bridge.RelatedArticleType.INLINE, UtilsKt.isUrlFromNewFeed(url));
                    } else {
                        if(url.startsWith("mailto:")){
                            manageEmailUrl(url);
                        }else{
                            openInDefaultDeviceBrowser(url);
                        }
                    }
                    return true;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after the base class handling, and only if a listener was set through
            // setOnPageFinishedCallback.
            if (mOnPageFinishedListener != null) {
                mOnPageFinishedListener.onPageFinished(view, url);
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return mAssetLoader.shouldInterceptRequest(request.getUrl());
        }
    }

    private void initWebViewSettings() {
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        // Turn on remote debugging for debuggable builds
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Multiple-window support and script-opened windows are both needed for WebView to call
        // onCreateWindow on the chrome client.
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        //disable the wide viewport
        getSettings().setUseWideViewPort(false);
    }

    public void leavePage(){
        // pause videos and reload iframes in the page
        Log.d("JSArticleWebView", "***** Fragment - Leaving Article WebView");
        // Posting defers the scripts until this view's message queue reaches them on the UI
        // thread, which evaluateJavascript requires.
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(ACTION_PAUSE_VIDEOS, null);
                evaluateJavascript(ACTION_RELOAD_IFRAMES, null);
            }
        });
    }

    public void pauseVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(ACTION_PAUSE_VIDEOS, null);
            }
        });
    }

    private void manageEmailUrl(String url){
        getContext().startActivity(IntentBuilder.createMailIntent(url));
    }

    /**
     * A local broadcast stays inside the app process. Receivers match the action
     * onJavascriptExecuted and read the article id from the article_id extra.
     */
    private void sendJavascriptExecutedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("onJavascriptExecuted");
        intent.putExtra("article_id", article.getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Lets the caller seed or reset the deepest-scroll value. onScrollChanged only ever raises it.
     */
    public void setMaxVerticalScroll(int maxVerticalScroll){
        this.maxVerticalScroll = maxVerticalScroll;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }

    public void setOnPageFinishedCallback(OnPageFinishedCallback onPageFinishedCallback) {
        this.mOnPageFinishedListener = onPageFinishedCallback;
    }

    /**
     * Opens the URL in the app's own browser screen instead of this view or the device browser.
     */
    public void openUrlInInternalBrowser(String url){
        getContext().startActivity(IntentBuilder.createInternalBrowserIntent(getContext(), url));
    }
}
