/*
 * Loads a native ad by trying a list of server ad responses one at a time through a mediator until
 * one loads or the list runs out. processResponse (optionally caching the raw body) and
 * processAdResponse store the list, start an overall response timer and call tryNextAd. tryNextAd
 * advances adIndex and hands each response to loadAdResponse, which picks a custom or base
 * mediator and starts a per-mediator timer before calling loadAd. Mediators report back through
 * the listener methods here: a load failure or mediation timeout moves on to the next response,
 * and a successful load passes the ad to the native listener. The shared loadState (INIT, LOADED,
 * CANCEL) lets timers and late callbacks see that the request already succeeded or was reset, and
 * discard themselves.
 */
package com.syrodex.sdk;

import android.graphics.Rect;
import android.os.Handler;

import com.syrodex.sdk.adissue.AdIssueManager;
import com.syrodex.sdk.ui.mediator.RFMBaseMediator;
import com.syrodex.sdk.ui.mediator.RFMCustomMediator;
import com.syrodex.sdk.ui.mediator.VASTApiMediator;
import com.syrodex.sdk.vast.views.RFMNativeMediaView;
import com.syrodex.util.FetchURLTask;
import com.syrodex.util.RFMCacheManager;
import com.syrodex.util.RFMExecutorService;
import com.syrodex.util.RFMLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * Serves both as the UI manager the handler drives and as the listener for every mediator it
 * creates, because each mediator is initialised with this object, so all load, fail and display
 * callbacks arrive here.
 */
public class RFMNativeManager implements AdUIManager, RFMBaseMediator.RFMMediatorListener
{
    private final String tag = "RFMNativeManager";

    /**
     * The response currently being tried. loadAdResponse sets it, resetAdViews clears it to null,
     * and both timers read their delays from it.
     */
    private AdResponse adResponse = null;
    /**
     * Only overwritten when the current response has a non-null URL. It is fired once when the ad
     * first reaches a displayed state.
     */
    private String trackingUrl;
    /**
     * Fired on mediation timeouts and load failures, before moving on to the next response. Like
     * trackingUrl, it is only overwritten by a non-null value.
     */
    private String failTrackingUrl;
    /**
     * The mediator for the current response. Its ad view is reset before a new mediator replaces
     * it, and again in resetAdViews.
     */
    private RFMBaseMediator mediator;
    private RFMAdHandler adHandler;
    private RFMNativeAd.RFMNativeAdListener adListener;
    private RFMInterstitialAd.InterstitialAdCallback interstitialListener;
    private String mediationType;
    /**
     * A fresh Handler and runnable are created on each timer start, and cancelling removes only
     * the latest runnable from the latest handler.
     */
    private Handler mediationTimerHandler;
    private Handler responseTimerHandler;
    private Runnable mediationTimeoutRunnable;
    private Runnable responseTimeoutRunnable;
    /**
     * Holds one of the AdLoadingState values. Timer runnables and mediator callbacks check it to
     * decide whether to act or discard themselves.
     */
    private int loadState;
    /**
     * Index of the next untried response, not the current one. tryNextAd post-increments it, so
     * while response 0 is loading it is already 1.
     */
    private int adIndex = 0 ;
    private List adResponses = null;
    /**
     * Only the most recently submitted tracking fetch is kept, so only that one can be cancelled
     * on reset.
     */
    private Future trackingFuture;
    /**
     * Set only when an ad issue report flag is on at mediator load time. It is the base for the
     * creative latency computed on a successful load.
     */
    private long requestStartTime = 0;
    /**
     * Set after the raw response is written to the cache for a cacheable ad.
     */
    private boolean adCached = false;

    /**
     * Starts in INIT. No timers run until a response list is processed.
     */
    public RFMNativeManager(RFMAdHandler adHandler , RFMNativeAd.RFMNativeAdListener adListener)
    {
        this.adHandler = adHandler;
        this.adListener = adListener;
        loadState = AdLoadingState.INIT;
    }

    /**
     * The overall timer for the whole response list, not per mediator. It is started before
     * tryNextAd sets adResponse, so on the first run adResponse is still null and the delay is
     * 30000 ms. Later runs take getResponseTimeout from whatever response was set before.
     */
    private void startResponseTimer()
    {
        // schedule another timer for response timeout

        responseTimerHandler = new Handler();
        // On expiry the whole request fails and the views are reset, whichever response is still
        // loading.
        responseTimeoutRunnable = new Runnable() {
            @Override
            public void run() {

                if (RFMLog.canLogDebug())
                {
                    String timeoutLogStr ="Failed to load mediaton " + mediationType+ " in 30000  milliseconds";

                    Map<String, String> valuesMap = new WeakHashMap<String, String>();
                    valuesMap.put("type", "timeout");
                    valuesMap.put("desc", timeoutLogStr);
                    RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 4);
                }

                failAdLoad(true);
            }

        };

        if(RFMLog.canLogVerbose())
        {
            RFMLog.v(tag,"adRequestStatus", "Started Ad Response timer for all mediations at " + new Date(System.currentTimeMillis()).toString());
        }

        if(adResponse != null)
        {
            responseTimerHandler.postDelayed(responseTimeoutRunnable, adResponse.getResponseTimeout());
        }
        else
        {
            responseTimerHandler.postDelayed(responseTimeoutRunnable, 30000L);
        }
    }

    /**
     * A per-response timer. Unlike the response timer, it runs after loadAdResponse has stored the
     * current response, so getAdTimeout comes from the response being loaded. It falls back to
     * 10000 ms only when none is set.
     */
    private void startMediationTimer()
    {
        // schedule another timer for mediation timeout

        mediationTimerHandler = new Handler();
        mediationTimeoutRunnable = new Runnable() {
            @Override
            public void run() {

                if (RFMLog.canLogDebug())
                {
                    String timeoutLogStr ="Ad timer, Failed to load ad from mediation  " + mediationType+ " in 10000  milliseconds";

                    Map<String, String> valuesMap = new WeakHashMap<String, String>();
                    valuesMap.put("type", "timeout");
                    valuesMap.put("desc", timeoutLogStr);
                    RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 4);
                }

                // Moves on to the next response, or fails the request when none remain.
                onMediationTimeout();
            }
        };

        if(RFMLog.canLogVerbose())
        {
            RFMLog.v(tag,"adRequestStatus", "Started Ad Mediation timer at " + new Date(System.currentTimeMillis()).toString());
        }
        if(adResponse != null)
        {
            mediationTimerHandler.postDelayed(mediationTimeoutRunnable, adResponse.getAdTimeout());
        }
        else
        {
            mediationTimerHandler.postDelayed(mediationTimeoutRunnable, 10000L);
        }
    }


    /**
     * Synchronized together with tryNextAd and setLoadState so the state checks here do not
     * interleave with a state change. The response timer is cancelled first so it cannot fire a
     * second failure after this call.
     */
    private synchronized void failAdLoad(boolean resetView)
    {
        cancelResponseTimer();

        // A late timeout or exhaustion after a successful load must not report failure to the
        // publisher.
        if(loadState == AdLoadingState.LOADED)
        {
            return;
        }
        // CANCEL means resetAdViews already ran, so the failure is not reported again. The
        // listener notified is the one held by the handler.
        if(loadState != AdLoadingState.CANCEL && adListener != null)
        {
            ((RFMNativeAd.RFMNativeAdListener)adHandler.getAdListener()).onAdFailed(adHandler.getAdRequest().getRFMAppId(), "timeout");
        }
        // With resetView true, resetAdViews also runs, which sets CANCEL and drops adListener, so
        // later callbacks are ignored.
        if (resetView)
        {
            resetAdViews();
        }
    }

    /**
     * Does nothing if the response timer was never started.
     */
    private void cancelResponseTimer()
    {
        if(responseTimerHandler!=null)
        {
            responseTimerHandler.removeCallbacks(responseTimeoutRunnable);
        }
    }

    /**
     * The mediation timer is cancelled before anything else, so the runnable cannot be queued
     * again while the next response loads.
     */
    private void onMediationTimeout()
    {
        cancelMediationTimer();

        if(loadState == AdLoadingState.LOADED)
        {
            return;
        }

        // adIndex already points past the current response. With two responses and the first
        // timing out, adIndex is 1 and 1 < 2, so the second is tried.
        if(hasMoreAds())
        {
            fireFailTrackingUrl();
            tryNextAd();
        }
        else
        {
            // When the list is exhausted, the request is failed and reset first, then the fail
            // tracking URL is fired.
            failAdLoad(true);
            fireFailTrackingUrl();
        }
    }

    /**
     * Does nothing if no mediation timer was ever started.
     */
    private void cancelMediationTimer()
    {
        if(mediationTimerHandler != null)
        {
            mediationTimerHandler.removeCallbacks(mediationTimeoutRunnable);
        }
    }

    /**
     * Routes one response. An invalid response fails the request. Creative API "mp" goes to the
     * custom mediator. A non-"error" status with creative code goes to a base mediator when the
     * status is "ok" and an API is present. Anything else fails. Only the unknown-format branch
     * returns false, and every failure branch notifies the listener directly without trying the
     * remaining responses.
     */
    private boolean loadAdResponse(AdResponse adResponse)
    {
        // this is where the Mediator factory gets the appropriate mediator and then calls it.

        this.adResponse = adResponse;

        // The validity flag is compared as a string, so a null getRspValid does not count as
        // invalid.
        if(adResponse == null || "false".equals(adResponse.getRspValid()))
        {
            if (RFMLog.canLogInfo())
            {
                Map<String, String> valuesMap = new WeakHashMap<String, String>();
                valuesMap.put("reason","Invalid json response from server");
                valuesMap.put("desc","No Ads available");
                valuesMap.put("type","ad request error");
                RFMLog.formatLog(tag, "error",valuesMap,3);
            }

            // Returning the handler to INIT and stopping the overall timer ends this request. The
            // next request starts from a clean view state.
            adHandler.setAdViewState(AdState.AdViewState.INIT,tag);
            cancelResponseTimer();
            if(adListener != null)
            {
                adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),"Invalid server response, no Ads available");
            }
        }
        else if("mp".equalsIgnoreCase(this.adResponse.getCreativeApi()))
        {
            if(this.adResponse.getTrackingURL() != null)
            {
                trackingUrl = this.adResponse.getTrackingURL();
            }
            if(this.adResponse.getFailTrackingURL() != null)
            {
                failTrackingUrl = this.adResponse.getFailTrackingURL();
            }
            loadCustomMediator();
        }
        else if (!"error".equals(this.adResponse.getStatus()) && this.adResponse.getCreativeCode() != null)
        {
            // The status must be exactly "ok". A response with creative code and any other status
            // except "error", such as "pending", falls to the unknown-format branch and returns
            // false.
            if ("ok".equals(this.adResponse.getStatus()) && this.adResponse.getCreativeApi() != null &&  this.adResponse.getCreativeCode() != null )
            {
                // The requested size is truncated to whole numbers and stored as strings: a width
                // of 320.7 becomes "320".
                this.adResponse.setAdWidth(Integer.toString((int)adHandler.getAdRequest().getRFMAdWidth()));
                this.adResponse.setAdHeight(Integer.toString((int)adHandler.getAdRequest().getRFMAdHeight()));

                if(this.adResponse.getTrackingURL() != null)
                {
                    trackingUrl = this.adResponse.getTrackingURL();
                }
                if(this.adResponse.getFailTrackingURL() != null)
                {
                    failTrackingUrl = this.adResponse.getFailTrackingURL();
                }
                // The creative API string selects the mediator type in
                // RFMBaseMediator.getMediator.
                loadBaseMediator(this.adResponse.getCreativeApi(), this.adResponse);
            }
            else
            {
                if(RFMLog.canLogDebug())
                {
                    RFMLog.d(tag,"adRequestStatus", "Unknown response format from server");
                }

                adHandler.setAdViewState(AdState.AdViewState.INIT,tag);
                cancelResponseTimer();
                if(adListener != null)
                {
                    adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(), "Unknown response format from server");
                }
                return false;
            }
        }
        else
        {
            if (RFMLog.canLogInfo())
            {
                Map<String, String> valuesMap = new WeakHashMap<String, String>();
                valuesMap.put("reason","Creative data missing from server response");
                valuesMap.put("desc","No Ads available");
                valuesMap.put("type","ad request error");
                RFMLog.formatLog(tag, "error",valuesMap,3);
            }

            adHandler.setAdViewState(AdState.AdViewState.INIT,tag);

            cancelResponseTimer();
            if(adListener != null)
            {
                adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),"Creative data missing from RFM Server");
            }
        }
        return true;
    }

    /**
     * Only a VAST mediator has cached video to clear. Both removals are keyed by the app id, the
     * same key cacheResponseData stores the raw response under. The result comes from the second
     * removal, and any exception yields false.
     */
    private boolean clearVideoCache()
    {
        try {

            if (mediator instanceof VASTApiMediator) {

                if (RFMLog.canLogDebug())
                    RFMLog.d(tag, "cache", "Attempt to clear video from cache ");

                RFMCacheManager.instance(adHandler.getContext()).removeString(adHandler.getAdRequest().getRFMAppId());
                boolean bClear = RFMCacheManager.instance(adHandler.getContext()).remove(adHandler.getAdRequest().getRFMAppId(), 1);

                return  bClear;
            }
        }
        catch (Exception e)
        {
            if(RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"vast","Clear Vast Video from Cache");
            }

        }
        return false;
    }

    /**
     * Entry point with both the raw server body, for caching, and the parsed list to try.
     */
    @Override
    public void processResponse(String serverResponse, List<AdResponse> adResponses)
    {
        this.adResponses = adResponses;
        cacheResponseData(serverResponse);
    }

    /**
     * For cacheable ads, the raw response is stored under the app id before loading starts. An
     * empty or null list fails immediately, with no timers started and no views reset.
     */
    private void cacheResponseData(String serverResponse)
    {
        if(adHandler.isCacheableAd())
        {
            String appId = adHandler.getAdRequest().getRFMAppId();

            if(adResponses!=null && adResponses.size()> 0)
            {
                RFMCacheManager.instance(adHandler.getContext()).cacheString(appId,serverResponse);
                startLoadingAds();
                adCached = true;
            }
            else
            {
                adHandler.setAdViewState(AdState.AdViewState.INIT,tag);
                if(adListener != null)
                {
                    adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),"No Ads to cache");
                }
            }
        }
        else
        {
            startLoadingAds();
        }
    }

    /**
     * Writing 0 equals AdLoadingState.INIT, so a CANCEL left by an earlier reset no longer blocks
     * the new load.
     */
    private void startLoadingAds()
    {
        loadState = 0;

        if(adResponses!=null && adResponses.size()> 0)
        {
            // The overall timer starts before the first try, so it covers every mediator attempt
            // in the list.
            startResponseTimer();
            tryNextAd();
        }
        else
        {
            failAdLoad(true);
        }
    }

    /**
     * Builds a fresh custom mediator for the current response. The previous mediator's view is
     * reset first so two ads do not stay attached.
     */
    private void loadCustomMediator()
    {
        if(adResponse == null)
        {
            return;
        }

        if(mediator != null)
        {
            mediator.resetMediatorAdView();
        }

        mediator = new RFMCustomMediator();

        if (RFMLog.canLogDebug())
        {
            String prefetchLogMsg = "Requesting Ad with Custom Mediator " + mediator.getClass().getCanonicalName();

            Map<String, String> valuesMap = new WeakHashMap<String, String>();
            valuesMap.put("desc", prefetchLogMsg);
            valuesMap.put("type", "ad load");
            RFMLog.formatLog(tag, "adRequestStatus",valuesMap,5);
        }

        try
        {
            // Any exception while reading the adapter class name falls back to the already
            // incremented index, so the first response is logged as "1".
            mediationType = adResponse.getMediationPartnerInfo().getAdapterClassname();
        }
        catch (Exception e)
        {
            mediationType = Integer.toString(adIndex);
        }

        // init must come before loadAd so callbacks reach this manager. The timer starts before
        // loadAd so that a callback made synchronously from inside loadAd can still cancel it.
        mediator.init(this,adHandler);

        //start the mediation timeout timer

        startMediationTimer();
        mediator.loadAd(adResponse);
    }

    /**
     * A mediator type that getMediator does not know skips straight to the next response, without
     * firing the fail tracking URL or notifying the listener.
     */
    private void loadBaseMediator(String type,AdResponse currentAdResponse)
    {
        if(currentAdResponse == null)
        {
            return;
        }

        if(mediator != null)
        {
            mediator.resetMediatorAdView();
        }

        mediator = RFMBaseMediator.getMediator(type);

        if(mediator != null)
        {
            if(RFMLog.canLogVerbose())
            {
                String prefetchLogMsg = "Loading Ad with Base Mediator class " + mediator.getClass().getCanonicalName();

                Map<String, String> valuesMap = new WeakHashMap<String, String>();

                valuesMap.put("desc", prefetchLogMsg);
                valuesMap.put("type", "ad load");
                RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 5);
            }

            // These flags were set by applyForensics for an earlier response, because this
            // response's forensics settings are applied only after loadAd below.
            if((adHandler.isAdIssueReportEnabled()) || (adHandler.isAdIssueAutoRedirectReportEnabled()))
            {
                requestStartTime = System.currentTimeMillis();
                adHandler.collectRequestIssueData(adHandler.getAdRequest(),currentAdResponse);
                adHandler.collectKeyValueIssueData("native",currentAdResponse.getCreativeCode().toString());
            }

            // Every base mediator is logged under this single fixed type name, whatever the
            // creative API is.
            mediationType = "com.syrodex.sdk.ui.mediator.NativeApiMediator";

            mediator.init(this,adHandler);

            //start the mediation timeout timer

            startMediationTimer();

            // The cache expiry is passed to the mediator's handler before loadAd so it is in place
            // when the ad loads.
            mediator.getRfmAdHandler().setExpiry(currentAdResponse.getCacheExpiry());

            mediator.loadAd(currentAdResponse);

            // Copies the response's forensics server and report flags onto the handler for later
            // issue reporting.
            applyForensics(currentAdResponse);
        }
        else
        {
            if(RFMLog.canLogDebug())
            {
                String prefetchLogMsg = "Failed to get mediation type to handle ad creative, type:" + type;

                Map<String, String> valuesMap = new WeakHashMap<String, String>();
                valuesMap.put("desc", prefetchLogMsg);
                valuesMap.put("type", "ad load");
                RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 4);
            }

            tryNextAd();
        }
    }


    /**
     * Returns early without a handler. A null response leaves the previous settings in place.
     */
    private void applyForensics(AdResponse currentAdResponse)
    {
        if(adHandler == null)
        {
            return;
        }

        if(currentAdResponse !=null)
        {
            adHandler.setForensicServerUrl(currentAdResponse.getForensicsServer());
            adHandler.enableAdIssueReport(currentAdResponse.getForensics());
            adHandler.setAdIssueAutoRedirectReportEnabled(currentAdResponse.getForensicsAutoRedirectBlocked());
        }
    }

    /**
     * Like startLoadingAds but without caching. The list is replaced only when non-empty, so an
     * empty call leaves any earlier list in place while failing the request.
     */
    public void processAdResponse(List<AdResponse> adResponses)
    {
        loadState = 0;
        if(adResponses!=null && adResponses.size()> 0)
        {
            this.adResponses = adResponses;
            startResponseTimer();
            tryNextAd();
        }
        else
        {
            failAdLoad(true);
        }
    }

    /**
     * True while at least one response after the current one is still untried.
     */
    private synchronized boolean hasMoreAds()
    {
        return (adIndex < adResponses.size());
    }

    /**
     * Setting INIT before each load clears a LOADED or CANCEL state left by the previous response.
     * Exceptions, such as those from a null list, are only printed in verbose logging and
     * otherwise end the attempt without a failure callback.
     */
    private synchronized void tryNextAd()
    {
        try {

            if(RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"adRequestStatus","Ads from server: " +adResponses.size()+ ", working on Ad at position " + adIndex);
            }

            if (adIndex < adResponses.size())
            {
                //setting the load state back to init
                setLoadState(AdLoadingState.INIT);
                // Post-increment: with three responses, successive calls load indices 0, 1 and 2.
                // A fourth call sees 3 == size and fails the request.
                loadAdResponse((AdResponse)adResponses.get(adIndex++));
            }
            else
            {
                failAdLoad(true);
            }
        }
        catch (Exception e)
        {
            if(RFMLog.canLogVerbose())
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fetch runs on the shared executor, so this returns without waiting. Submission errors
     * are logged and nothing is retried.
     */
    private void fireTrackingUrl(String aTrackingUrl)
    {
        if (RFMLog.canLogDebug())
        {
            RFMLog.d(tag,"adTracking","Fire tracking URL" + aTrackingUrl);
        }
        FetchURLTask trackUrlTask = new FetchURLTask(aTrackingUrl,null,null);

        try
        {
            Future fetchTask = RFMExecutorService.instance().getExecutorService().submit(trackUrlTask);
            trackingFuture = fetchTask;
        }
        catch (Exception e)
        {
            RFMLog.e(tag,"adTracking","Failed to firing tracking URLs" + e.getMessage() + e.getCause());
        }
    }

    /**
     * Native ads are handed to the listener in OnMediatorDidFinishLoadingAd instead of being
     * displayed by this manager.
     */
    @Override
    public boolean displayAd() {
        return false;
    }

    /**
     * Timers are cancelled first and the state is set to CANCEL, so any runnable or mediator
     * callback still in flight discards itself.
     */
    @Override
    public synchronized void resetAdViews()
    {
        cancelMediationTimer();
        cancelResponseTimer();
        loadState = AdLoadingState.CANCEL;

        if(mediator != null)
        {
            mediator.resetMediatorAdView();
        }

        // Passing true allows the running tracking fetch to be interrupted.
        if(trackingFuture != null)
        {
            trackingFuture.cancel(true);
        }

        adResponse = null;
        adHandler.resetAdState(tag);

        // For cacheable ads, the cached video stored for this app id is removed along with the
        // view.
        if(adHandler.isCacheableAd())
        {
            if(RFMLog.canLogDebug())
            {
                Map<String, String> valuesMap = new WeakHashMap<String, String>();
                valuesMap.put("type", "close ad");
                valuesMap.put("desc","Clear cached data closed");
                RFMLog.formatLog(tag, "userinteraction", valuesMap, 4);
            }
            clearVideoCache();
        }

        // Dropping the listener means later failure paths that check adListener report nothing to
        // the publisher.
        adListener = null;
        if(visibilityTracker!= null)
        {
            visibilityTracker.release();
            visibilityTracker = null;
        }
    }

    @Override
    public RFMAdHandler getAdHandler() {
        return adHandler;
    }

    //Reporting AQIssues

    private void reportAdIssue()
    {
        if(RFMLog.canLogVerbose())
        {
            RFMLog.v(tag,"adReporting","Reporting AQIssues");
        }
        adHandler.sendPendingAdIssueData();
    }

    /**
     * Native ads have no full-screen, resize or browser behaviour here, so these callbacks are
     * no-ops.
     */
    @Override
    public void OnMediatorResponseMessage(String message)
    {

    }

    @Override
    public void OnMediatorWillPresentFullScreenAd(boolean showButton) {}

    @Override
    public void OnMediatorDidPresentFullScreenAd(boolean showButton) {}

    @Override
    public void OnMediatorWillDismissFullScreenAd(boolean showButton) {}

    @Override
    public void OnMediatorDidDismissFullScreenAd(boolean showButton) {}

    @Override
    public void OnMediatorDidDismissInterstitialAd()
    {
    }

    @Override
    public void OnMediatorWillDismissInterstitialAd() {}

    @Override
    public void OnMediatorResizedAdDismissed(){}

    @Override
    public void OnMediatorDidResized(int width, int height) {}

    @Override
    public void OnMediatorResizedAdFailed(String errString){}

    @Override
    public void OnBrowserDisplay(){}

    @Override
    public void OnBrowserDismissed(){}

    /**
     * The mediation timer is cancelled and the fail tracking URL is fired before the state check,
     * so both also happen for callbacks that arrive after a success or reset.
     */
    @Override
    public void OnMediatorDidFailToLoadAd(String errString,boolean isInterstitial)
    {
        if(RFMLog.canLogInfo())
        {
            String errorLogMessage = "Ad request failed";

            Map<String, String> valuesMap = new HashMap<>();
            valuesMap.put("type", "adload");
            valuesMap.put("desc", errorLogMessage);
            valuesMap.put("mediationtype", mediationType);
            valuesMap.put("error", errString);
            RFMLog.formatLog(tag, "adRequestStatus",valuesMap, 3);
        }

        cancelMediationTimer();
        fireFailTrackingUrl();

        if(loadState == AdLoadingState.CANCEL || loadState == AdLoadingState.LOADED)
        {
            if(RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"adRequestStatus","Ad already has been cancelled ");
            }
            return;
        }

        if(adHandler == null)
        {
            return;
        }

        // During an active banner or interstitial request, failure moves to the next response, and
        // only exhaustion fails the request.
        if( (adHandler.getAdStateRO().getCurrentState() == AdState.AdViewState.BANNER_REQ) ||
                (adHandler.getAdStateRO().getCurrentState() == AdState.AdViewState.INTERSTITIAL_REQ))
        {
            if(hasMoreAds())
            {
                tryNextAd();
            }
            else
            {
                // isInterstitial doubles as the reset flag, so a banner failure reports the error
                // but keeps the views.
                failAdLoad(isInterstitial);
            }
        }
        else if(adHandler.getAdStateRO().isAdInPreCacheState())
        {
            // In a pre-cache state the request fails at once, without trying the remaining
            // responses.
            adHandler.setAdViewState(AdState.AdViewState.INIT,tag);
            cancelResponseTimer();
            if (adListener != null)
            {
                adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),errString);
            }
        }
    }

    /**
     * Unlike a load failure, this path fires no fail tracking URL and ignores only CANCEL. When
     * the list is exhausted, both the interstitial and native listeners are notified, and views
     * are reset only for interstitials.
     */
    @Override
    public void OnMediatorDidFailedToDisplayAd(String errString, boolean isInterstitial)
    {
        if(RFMLog.canLogInfo())
        {
            String errorLogMessage = "Ad display failed";

            Map<String, String> valuesMap = new HashMap<>();
            valuesMap.put("type", "adload");
            valuesMap.put("desc", errorLogMessage);
            valuesMap.put("mediationtype", mediationType);
            valuesMap.put("error", errString);
            RFMLog.formatLog(tag, "adRequestStatus",valuesMap, 3);
        }

        if(loadState == AdLoadingState.CANCEL)
        {
            if(RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"adRequestStatus","Ad already has been cancelled ");
            }
            return;
        }

        cancelMediationTimer();
        if(adHandler == null)
        {
            return;
        }

        if(hasMoreAds())
        {
            tryNextAd();
        }
        else
        {
            cancelResponseTimer();
            if(loadState != AdLoadingState.CANCEL && interstitialListener != null)
            {
                interstitialListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),errString);
            }

            if(loadState != AdLoadingState.CANCEL && adListener != null)
            {
                adListener.onAdFailed(adHandler.getAdRequest().getRFMAppId(),errString);
            }

            if(isInterstitial)
            {
                resetAdViews();
            }
        }
    }

    /**
     * The first mediator to finish wins. A LOADED state discards later ads, and a CANCEL state
     * turns the late ad into a failure report when the handler is still in INIT or a banner
     * request. Otherwise the ad is marked loaded, both timers stop, latency is recorded, and the
     * ad goes to the listener.
     */
    @Override
    public void OnMediatorDidFinishLoadingAd(String currentMediation, Object object)
    {
        String logMsg = "OnMediatiorDidFinishLoadingAd "  + ", currentMediator = " + mediationType + " , received mediator = " + currentMediation + " | Load state =  " + loadState;
        if (RFMLog.canLogVerbose())
        {
            Map<String,String> valuesMap = new HashMap<>();
            valuesMap.put("desc", logMsg);
            valuesMap.put("mediationtype", mediationType);
            valuesMap.put("type", "adload");
            RFMLog.formatLog(tag, "adRequestStatus",valuesMap, 3);
        }

        if (loadState == AdLoadingState.LOADED)
        {

            if (RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"adRequestStatus","Ad already loaded, discarding ad from "  + currentMediation);
            }
            return;
        }
        else if(loadState == AdLoadingState.CANCEL)
        {
            if (RFMLog.canLogVerbose())
            {
                RFMLog.v(tag,"adRequestStatus","Ad already has been cancelled, discarding ad from "  + currentMediation);
            }

            // if the ad was cancelled, and was still in INIT state then inform publisher that ad request failed.
            if(adHandler.getAdStateRO().isAdInInit() || (adHandler.getAdStateRO().getCurrentState() == AdState.AdViewState.BANNER_REQ))
            {
                if(adHandler.getAdListener() != null)
                {
                    try
                    {
                        ((RFMNativeAd.RFMNativeAdListener)adHandler.getAdListener()).onAdFailed(adHandler.getAdRequest().getRFMAppId() , "Ad request timedout out");
                    }
                    catch (Exception e)
                    {
                        ((RFMNativeAd.RFMNativeAdListener)adHandler.getAdListener()).onAdFailed("Unknown AppId" , "Ad request timed out");
                    }
                }
            }

            return;
        }

        // The state is set before the timers are cancelled, so a timer that fires in between sees
        // LOADED and returns early.
        setLoadState(AdLoadingState.LOADED);

        cancelMediationTimer();
        cancelResponseTimer();

        //get the latency time, and add to the adhandler holder.

        long time = System.currentTimeMillis() - requestStartTime;
        try
        {

            if (RFMLog.canLogInfo())
            {
                Map<String, String> valuesMap = new HashMap<>();
                valuesMap.put("desc", "Loaded Ad");
                valuesMap.put("type", "adload");
                RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 3);
            }
            else if (RFMLog.canLogVerbose())
            {
                Map<String, String> valuesMap = new HashMap<>();
                valuesMap.put("creativeloadlatency", Long.toString(time));
                valuesMap.put("desc", "Loaded Ad");
                valuesMap.put("mediationtype", mediationType);
                valuesMap.put("type", "adload");
                RFMLog.formatLog(tag, "adRequestStatus", valuesMap, 3);

            }

            // The state is already LOADED at this point, so returning here keeps later responses
            // from being tried even though the listener is not told.
            if(adHandler == null || adHandler.getAdStateRO() == null)
            {
                return;
            }
            if((adHandler.isAdIssueReportEnabled()) || (adHandler.isAdIssueAutoRedirectReportEnabled()))
            {
                adHandler.collectReportIssueData(AdIssueManager.REPORT_TYPE.CREATIVE_LATENCY,Long.toString(time));
            }

            // Only a handler still waiting for an ad moves to READY_TO_DISPLAY and hands it over.
            // In any other state the loaded ad is kept silently.
            if(adHandler.getAdStateRO().isAdInInit() || adHandler.getAdStateRO().getCurrentState() == AdState.AdViewState.BANNER_REQ)
            {
                adHandler.setAdViewState(AdState.AdViewState.READY_TO_DISPLAY,tag);

                if(adHandler.getAdListener() != null)
                {
                    ((RFMNativeAd.RFMNativeAdListener)adHandler.getAdListener()).onAdReceived((RFMNativeAdResponse) object);

                    // Visibility tracking is started only for ads with video, on the video's media
                    // view.
                    if(object != null && ((RFMNativeAdResponse) object).getVideo() != null)
                        startVisibilityTracking(((RFMNativeAdResponse) object).getVideo().getMediaView());
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

            if(RFMLog.canLogErr())
            {
                Map<String, String> valuesMap = new WeakHashMap<String, String>();
                valuesMap.put("error", e.toString());
                valuesMap.put("desc", "failed to update ad state while loading Ad");
                valuesMap.put("type", "state change");
                RFMLog.formatLog(tag, "error", valuesMap, 1);
            }
        }
    }

    /**
     * For cacheable ads, display rather than load is where the request counts as complete, so the
     * state is set and the timers are stopped here.
     */
    @Override
    public void OnMediatorDidDisplayedAd(String mediationType)
    {
        if(adHandler.isCacheableAd())
        {
            setLoadState(AdLoadingState.LOADED);
            cancelMediationTimer();
            cancelResponseTimer();
        }

        // The tracking URL fires only on the transition into a displayed state. A repeat display
        // callback while BANNER_DISP or INTERSTITIAL_DISP is active fires nothing.
        if (!adHandler.getAdStateRO().getCurrentState().name().equalsIgnoreCase(AdState.AdViewState.BANNER_DISP.name()) &&
                !adHandler.getAdStateRO().getCurrentState().name().equalsIgnoreCase(AdState.AdViewState.INTERSTITIAL_DISP.name()))
        {
            if(adHandler.getAdRequest().isAdInterstitial())
            {
                if(RFMLog.canLogInfo())
                {
                    RFMLog.i(tag,"adRequestStatus","RFM Interstitial Ad displayed");
                }
                adHandler.setAdViewState(AdState.AdViewState.INTERSTITIAL_DISP,tag);
            }
            else
            {
                if(RFMLog.canLogInfo())
                {
                    RFMLog.i(tag,"adRequestStatus","RFM Banner Ad displayed");
                }
                adHandler.setAdViewState(AdState.AdViewState.BANNER_DISP,tag);
            }

            // fire the tracking URL if there is one

            if(trackingUrl != null && !trackingUrl.isEmpty())
            {
                fireTrackingUrl(trackingUrl);
            }
        }
        else
        {
            if(RFMLog.canLogDebug())
            {
                RFMLog.d(tag,"adRequestStatus","Ad is displayed state, not delegating didDisplay callback");
            }
        }
    }

	/**
	 * Marks the ad as showing on the handler after a touch.
	 */
	@Override
	public void onAdTouched()
	{
        if(RFMLog.canLogVerbose())
        {
            Map<String, String> valuesMap = new HashMap<>();
            valuesMap.put("type", "ad touched");
            RFMLog.formatLog(tag, "userinteraction", valuesMap, 5);
        }

        if(adHandler != null)
        {
            adHandler.setAdShowing(true);
        }
	}

    /**
     * Sends pending issue data only when ad issue reporting is enabled.
     */
    @Override
    public void onGestureDetected()
    {
        if(adHandler.isAdIssueReportEnabled())
        {
            reportAdIssue();
        }
    }

    /**
     * Logs the blocked redirect. When auto-redirect reporting is on, the content is recorded as an
     * auto-reported event and sent immediately.
     */
    @Override
    public void onAutoRedirectBlocked(String content)
    {

        if(RFMLog.canLogInfo())
        {
            WeakHashMap<String,String> valuesMap = new WeakHashMap<>();
            valuesMap.put("content",content);
            RFMLog.formatLog(tag, "autoRedirectBlock",valuesMap,3);
        }

        if(adHandler.isAdIssueAutoRedirectReportEnabled())
        {
            adHandler.collectReportIssueData(AdIssueManager.REPORT_TYPE.AUTO_REPORTED_EVENT,content);
            reportAdIssue();
        }
    }

    /**
     * Forwarded only when an interstitial listener is set.
     */
    @Override
    public void onVideoAdStarted()
    {
        if(interstitialListener != null)
        {
            interstitialListener.onVideoAdStarted(adHandler.getAdRequest().getRFMAppId());
        }
    }

    /**
     * The reward is read from the response currently held, so it depends on adResponse not having
     * been cleared by resetAdViews.
     */
    @Override
    public void onVideoAdComplete()
    {
        if(interstitialListener != null)
        {
            interstitialListener.onVideoAdCompleted(adHandler.getAdRequest().getRFMAppId(),adResponse.getReward());
        }
    }

    /**
     * Does nothing when no fail URL was ever set or it is empty.
     */
    private void fireFailTrackingUrl()
    {
        if(failTrackingUrl!= null && !failTrackingUrl.isEmpty())
        {
            fireTrackingUrl(failTrackingUrl);
        }
    }

    /**
     * Synchronized so writes pair with the checks in failAdLoad and tryNextAd.
     */
    private synchronized void setLoadState(int state)
    {
        loadState = state;
    }

    /**
     * Position changes go only to the current mediator, and are ignored before any mediator
     * exists.
     */
    @Override
    public void activityAdPositionChanged(Rect rect) {

        if(mediator != null)
        {
            mediator.activityAdPositionChanged(rect);
        }
    }

    /**
     * Anything other than an RFMNativeMediaView is ignored. The media view is registered as the
     * listener of its own tracker, and the tracker is released in resetAdViews.
     */
    private void startVisibilityTracking(Object object)
    {

        if(object != null && object instanceof RFMNativeMediaView)
        {
            RFMNativeMediaView mediaView = (RFMNativeMediaView) object;
            visibilityTracker = VisibilityTracker.create(mediaView,50);
            visibilityTracker.addListener(mediaView);
        }
    }

    /**
     * Integer states for loadState. INIT is also written as the literal 0 in startLoadingAds and
     * processAdResponse.
     */
    private class AdLoadingState
    {
        public static final int LOADED = 1;
        public static final int INIT = 0;
        public static final int CANCEL = 2;
    }

    //RFMNativeMediaView is used as the View for RFMNativeAdRespnse
    VisibilityTracker visibilityTracker = null;


}
