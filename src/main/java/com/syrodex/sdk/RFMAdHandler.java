/*
 * Holds the state and settings of one ad slot and forwards its load, show and reset requests to
 * the AdManager singleton as numbered actions, passing itself as the argument. A request enters
 * through requestRFMAd or requestCachedRFMAd, which mark it cacheable or not and pass it to
 * loadAd. loadAd tears down a showing banner or interstitial, prepares issue reporting, stores the
 * request and asks AdManager for action 0. The owned AdState is changed through setAdViewState and
 * resetAdState and exposed read-only through AdStateReader, while issue reporting goes through an
 * AdIssueManager created on first need.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.syrodex.sdk.adissue.AdIssueManager;
import com.syrodex.sdk.adissue.RFMAdForensicsStatusListener;
import com.syrodex.sdk.ui.mediator.RFMAdForensicsTouchGesture;
import com.syrodex.util.RFMLog;
import com.syrodex.util.RFMUtils;

public class RFMAdHandler {
    private final String logTag;
    private Context context;
    private RFMAdListener adListener;
    private float density;
    private AdStateReader stateReader;
    private long broadcastId;
    private AdState adState;
    private RFMAdRequest adRequest;
    private long expiry;
    private long adIssueReporterBroadcastId;
    private String serverUrl;
    private boolean adShowing;
    private RFMInterstitialAd.OnCompleteListener interstitialCompleteListener;
    private boolean interstitialFullScreen;
    private boolean adIssueReportEnabled;
    private boolean adIssueAutoRedirectReportEnabled;
    private String userAgent;
    private RFMAdForensicsTouchGesture forensicsTouchGesture;
    private RFMAdForensicsStatusListener forensicsStatusListener;
    private AdIssueManager adIssueManager;
    private RFMAdView adView;
    private LoadCreativeListener loadCreativeListener;
    private boolean visibility;

    void setLoadCreativeListener(LoadCreativeListener loadCreativeListener) {
        this.loadCreativeListener = loadCreativeListener;
    }

    public LoadCreativeListener getLoadCreativeListener() {
        return this.loadCreativeListener;
    }

    /**
     * Zero until the issue manager is first created; after that it is the id given to that
     * manager.
     */
    public long getAdIssueReporterBroadcastId() { return this.adIssueReporterBroadcastId; }

    /**
     * Creates the manager at most once, together with a fresh reporter broadcast id, and later
     * calls keep both. The forwarding listener reads forensicsStatusListener at each callback, so
     * a listener set after creation still receives reports, and callbacks arriving with no
     * listener set are dropped. The manager receives the interstitial full-screen flag only as it
     * is at creation time.
     */
    private void initAdIssueManager() {
        if (this.adIssueManager == null) {
            this.adIssueReporterBroadcastId = RFMUtils.createID();
            this.adIssueManager = new AdIssueManager(this.context, new RFMAdForensicsStatusListener() {
                public void rfmAdForensicsReportStarted() {
                    if (RFMAdHandler.this.forensicsStatusListener != null) {
                        RFMAdHandler.this.forensicsStatusListener.rfmAdForensicsReportStarted();
                    }

                }

                public void rfmAdForensicsReportCompleted(boolean status, String s) {
                    if (RFMAdHandler.this.forensicsStatusListener != null) {
                        RFMAdHandler.this.forensicsStatusListener.rfmAdForensicsReportCompleted(status, s);
                    }

                }
            }, this.isInterstitialFullScreen(), this.adIssueReporterBroadcastId);
        }

    }

    public void setRFMAdForensicsStatusListener(RFMAdForensicsStatusListener rfmAdForensicsStatusListener) {
        this.forensicsStatusListener = rfmAdForensicsStatusListener;
    }

    /**
     * The collect methods do nothing until the issue manager exists, which happens through
     * setForensicServerUrl or through a load with a report flag enabled.
     */
    void collectRequestIssueData(RFMAdRequest rfmAdRequest, AdResponse adResponse) {
        if (this.adIssueManager != null) {
            this.adIssueManager.collectAdIssueData(rfmAdRequest, adResponse);
        }

    }

    void collectReportIssueData(AdIssueManager.REPORT_TYPE reportType, String statusMsg) {
        if (this.adIssueManager != null) {
            this.adIssueManager.collectAdIssueData(reportType, statusMsg);
        }

    }

    void collectKeyValueIssueData(String key, String value) {
        if (this.adIssueManager != null) {
            this.adIssueManager.collectAdIssueData(key, value);
        }

    }

    void setForensicServerUrl(String forensicServerUrl) {
        // Initialising first makes adIssueManager non-null for the next call.
        this.initAdIssueManager();
        this.adIssueManager.setForensicServer(forensicServerUrl);
    }

    public void enableAdIssueReport(boolean adIssueReportEnabled) {
        this.adIssueReportEnabled = adIssueReportEnabled;
    }

    public boolean isAdIssueReportEnabled() {
        return this.adIssueReportEnabled;
    }

    protected void setAdIssueAutoRedirectReportEnabled(boolean adIssueAutoRedirectReportEnabled) {
        this.adIssueAutoRedirectReportEnabled = adIssueAutoRedirectReportEnabled;
    }

    public boolean isAdIssueAutoRedirectReportEnabled() {
        return this.adIssueAutoRedirectReportEnabled;
    }

    public void setFullScreenForInterstitial(boolean fullScreenForInterstitial) {
        this.interstitialFullScreen = fullScreenForInterstitial;
    }

    public boolean isInterstitialFullScreen() {
        return this.interstitialFullScreen;
    }

    public void rfmAdViewDestroy() {
        if (RFMLog.canLogInfo()) {
            RFMLog.i(this.logTag, "cleanUp", "Clean up Ad View");
        }

        this.resetAdView();
    }

    public void setRFMAdVListener(RFMAdListener listener) {
        this.setAdListener(listener);
    }

    public void setRFMAdViewListener(RFMAdViewListener listener) {
        this.setAdListener(listener);
    }

    public void setRFMAdViewListener(RFMInterstitialAdViewListener listener) {
        this.setAdListener(listener);
    }

    public void setRFMAdForensicsTouchGesture(RFMAdForensicsTouchGesture forensicsTouchGesture) {
        this.forensicsTouchGesture = forensicsTouchGesture;
    }

    void sendPendingAdIssueData() {
        // Sends only when a manager exists and it already holds an issue request.
        if (this.adIssueManager != null && this.adIssueManager.getAdIssueRequest() != null) {
            this.adIssueManager.sendAdIssueData();
        }

    }

    public RFMAdForensicsTouchGesture getRFMAdForensicsTouchGesture() {
        return this.forensicsTouchGesture;
    }

    public void setRFMAdRequest(RFMAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public RFMAdRequest getAdRequest() {
        return this.adRequest;
    }

    /**
     * Marks the request as not cacheable; requestCachedRFMAd is the same path with the flag set to
     * true.
     */
    public boolean requestRFMAd(RFMAdRequest adRequest) {
        adRequest.setCacheableAd(false);
        return this.loadAd(adRequest);
    }

    private boolean loadAd(RFMAdRequest adRequest) {
        // The current view is torn down in two cases: when the slot is in banner view, or, outside
        // banner view, when the current or previous state is an interstitial display. Other states
        // keep the view.
        if (!this.adState.isAdInBannerView()) {
            AdState.AdViewState tmpAdViewState = this.adState.getCurrentState();
            AdState.AdViewState tmpAdViewPrevState = this.adState.getAdViewPrevState();
            if (tmpAdViewState == AdState.AdViewState.INTERSTITIAL_DISP || tmpAdViewPrevState == AdState.AdViewState.INTERSTITIAL_DISP) {
                this.rfmAdViewDestroy();
            }
        } else {
            this.rfmAdViewDestroy();
        }

        // Whenever either report flag is on, issue data from the previous request is cleared
        // before each new load.
        if (this.adIssueReportEnabled || this.adIssueAutoRedirectReportEnabled) {
            this.initAdIssueManager();
            this.adIssueManager.clearAdIssueData();
        }

        // The request summary is added to the issue data only when a listener is set and full
        // issue reporting is enabled; auto-redirect reporting alone does not add it.
        if (this.getAdListener() != null && this.isAdIssueReportEnabled()) {
            this.collectReportIssueData(AdIssueManager.REPORT_TYPE.RFM_SDK_REQ, adRequest.getRequestSummary());
        }

        // The request is stored before AdManager is called, so the handler passed to it already
        // returns this request from getAdRequest.
        this.adRequest = adRequest;
        return AdManager.getInstance().handleAdAction(0, this, null);
    }

    public boolean requestCachedRFMAd(RFMAdRequest adRequest) {
        adRequest.setCacheableAd(true);
        return this.loadAd(adRequest);
    }

    public boolean isCacheableAd() {
        // Returns false, rather than throwing, when no request has been stored yet.
        return this.adRequest != null && this.adRequest.isCacheableAd();
    }

    public void enableHWAcceleration(boolean enabled) {
        RFMUtils.setHwAccelerationAllowed(enabled);
    }

    /**
     * Both report flags and visibility start false. The listener is stored before initialize,
     * which creates the ad state and reads the user agent.
     */
    RFMAdHandler(Context applicationContext, RFMAdViewListener listener, RFMAdView contextView) {
        this.logTag = "RFMHandler";
        this.adIssueReportEnabled = false;
        this.adIssueAutoRedirectReportEnabled = false;
        this.visibility = false;
        this.context = applicationContext;
        this.adView = contextView;
        this.setRFMAdViewListener(listener);
        this.initialize();
    }

    private void initialize() {
        this.adState = new AdState();
        this.adState.reset("RFMHandler");
        this.stateReader = new AdStateReader();
        // This initial server address is what getCurrentRequestServerUrl returns; nothing in this
        // class changes it.
        this.serverUrl = "http://mrp.rubiconproject.com";
        // A temporary WebView is created only to read the default user-agent string, is destroyed
        // right away, and the string is kept for getUserAgent.
        WebView webView = new WebView(this.context);
        this.userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        CookieManager cookieMgr = CookieManager.getInstance();
        // Turns on cookie acceptance in the WebView cookie manager, which is a process-wide
        // singleton.
        cookieMgr.setAcceptCookie(true);
    }

    void resetAdView() {
        // The local state is reset before AdManager is asked for action 3, so the state already
        // reads as reset during that call.
        this.adState.reset("RFMHandler");
        if (RFMLog.canLogVerbose()) {
            RFMLog.v(this.logTag, "cleanUp", "Requesting AdManager for resetAdView");
        }

        AdManager.getInstance().handleAdAction(3, this, null);
    }

    public Context getContext() {
        return this.context;
    }

    public String getCurrentRequestServerUrl() {
        return this.serverUrl;
    }

    protected RFMAdListener getAdListener() {
        return this.adListener;
    }

    private void setAdListener(RFMAdListener listener) {
        this.adListener = listener;
    }

    public void setRFMInterstitialAdOnCompleteListener(RFMInterstitialAd.OnCompleteListener listener) {
        this.interstitialCompleteListener = listener;
    }

    public RFMInterstitialAd.OnCompleteListener getRFMInterstitialAdOnCompleteListener() {
        return this.interstitialCompleteListener;
    }

    public float getDensity() {
        return this.density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Synchronized on the handler, so state changes made through this method are applied one at a
     * time.
     */
    synchronized void setAdViewState(AdState.AdViewState _mAdViewState, String msg) {
        this.adState.setAdViewState(_mAdViewState, msg);
    }

    private void setAdDownloadState(AdState.AdDownloadStatus _mAdDownloadStatus, String msg) {
        this.adState.setAdDownloadStatus(_mAdDownloadStatus, msg);
    }

    /**
     * Puts both the view state and the download status back to their initial values, each with the
     * same message.
     */
    void resetAdState(String str) {
        this.setAdViewState(AdState.AdViewState.INIT, str);
        this.setAdDownloadState(AdState.AdDownloadStatus.DOWNLOAD_INIT, str);
    }

    public AdState.AdStateRO getAdStateRO() {
        return this.stateReader;
    }

    public boolean isAdAvailableToDisplay() {
        // Checks the current state only, so a pre-cached ad does not count here even though
        // showCachedAd accepts one.
        return this.adState.getCurrentState() == AdState.AdViewState.READY_TO_DISPLAY;
    }

    public boolean showCachedAd() throws RFMException {
        // Throws when no request was made, or when the last request was neither cacheable nor
        // interstitial. For example, a non-interstitial request made with requestRFMAd and
        // followed by showCachedAd throws.
        if (this.adRequest == null || (!this.adRequest.isCacheableAd() && !this.adRequest.isAdInterstitial())) {
            throw new RFMException(RFMException.CACHED_AD_ERROR, RFMException.CACHED_AD_ERROR_DETAIL);
        } else if (this.adState.isAdReadyToDisplay()) {
            return AdManager.getInstance().handleAdAction(1, this, null);
        } else if (this.adState.isAdInPreCacheState()) {
            return AdManager.getInstance().handleAdAction(1, this, null);
        } else {
            if (RFMLog.canLogInfo()) {
                RFMLog.i(this.logTag, "adRequestStatus", "Cached Ad cannot be displayed");
            }

            return false;
        }
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public long getBroadcastId() {
        return this.broadcastId;
    }

    void setAdShowing(boolean isShowing) {
        this.adShowing = isShowing;
    }

    public long getExpiry() {
        return this.expiry;
    }

    void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean getVisibility() {
        return this.visibility;
    }

    public int getHeight() {
        // Needs a stored request; with adRequest null this throws NullPointerException, as does
        // getWidth.
        return (int)this.adRequest.getRFMAdHeight();
    }

    public int getWidth() {
        return (int)this.adRequest.getRFMAdWidth();
    }

    public RFMAdView getView() {
        return this.adView;
    }

    /**
     * Read-only view of this handler's ad state.
     */
    private class AdStateReader implements AdState.AdStateRO {
        /**
         * Each getter reads the handler's AdState at call time, so the object returned by
         * getAdStateRO follows later resets instead of holding a snapshot.
         */
        public AdState.AdViewState getRFMAdViewState() {
            return RFMAdHandler.this.adState.getAdViewState();
        }

        public AdState.AdViewState getRFMAdViewPrevState() {
            return RFMAdHandler.this.adState.getAdViewPrevState();
        }

        public AdState.AdViewState getCurrentState() {
            return RFMAdHandler.this.adState.getCurrentState();
        }

        public AdState.AdDownloadStatus getmAdDownloadStatus() {
            return RFMAdHandler.this.adState.getAdDownloadStatus();
        }

        public boolean isTransitionFromBrowserToLanding() {
            return RFMAdHandler.this.adState.isTransitionFromBrowserToLanding();
        }

        public boolean isTransitionFromBrowserToInterstitial() {
            return RFMAdHandler.this.adState.isTransitionFromBrowserToInterstitial();
        }

        public boolean isAdInLandingView() {
            return RFMAdHandler.this.adState.isAdInLandingView();
        }

        public boolean isAdInBannerView() {
            return RFMAdHandler.this.adState.isAdInBannerView();
        }

        public boolean isAdInInit() {
            return RFMAdHandler.this.adState.isAdInInit();
        }

        public boolean isAdInWaiting() {
            return RFMAdHandler.this.adState.isAdInWaiting();
        }

        public boolean isAdInterstitial() {
            return RFMAdHandler.this.adState.isAdInterstitial();
        }

        public boolean isAdResized() {
            return RFMAdHandler.this.adState.isAdResized();
        }

        public boolean isAdInPreCacheState() {
            return RFMAdHandler.this.adState.isAdInPreCacheState();
        }

        public boolean isAdReadyToDisplay() {
            return RFMAdHandler.this.adState.isAdReadyToDisplay();
        }
    }

    /**
     * Callback type stored by setLoadCreativeListener; this class only stores and returns it.
     */
    public interface LoadCreativeListener {
        void onCreativeLoaded(View view);
    }
}
