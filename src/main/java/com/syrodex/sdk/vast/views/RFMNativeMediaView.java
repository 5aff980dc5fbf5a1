/*
 * Hosts one native video player inside a RelativeLayout, runs it through the VAST creative steps
 * and passes its callbacks on to an optional LoadVideoListener while firing VAST tracking URLs.
 * loadVideo builds the player, replacing any earlier one, and adds it as a child. It then asks
 * each creative view in creativeViews to load the VAST info and display it. The VAST info comes
 * only from a Bundle given to the three-argument constructor; without one, vastInfo stays null and
 * the impression, click and tracking handlers do nothing. Tracking requests run on a shared
 * executor, and only the most recent Future is kept so that resetAdViews can cancel it.
 */
package com.syrodex.sdk.vast.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.syrodex.sdk.VisibilityTracker;
import com.syrodex.sdk.ui.mediator.AdImplementation;
import com.syrodex.sdk.ui.mediator.VASTCreativeView;
import com.syrodex.sdk.vast.RFMVastInfo;
import com.syrodex.sdk.vast.elements.ClickTracking;
import com.syrodex.sdk.vast.elements.Impression;
import com.syrodex.sdk.vast.elements.Tracking;
import com.syrodex.sdk.vast.elements.TrackingEvents;
import com.syrodex.sdk.vast.elements.VideoClicks;
import com.syrodex.util.FetchURLTask;
import com.syrodex.util.RFMExecutorService;
import com.syrodex.util.RFMLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class RFMNativeMediaView extends RelativeLayout implements VisibilityTracker.VisibilityListener, AdImplementation {

    private final String LOG_TAG = "NativeMediaView";
    /**
     * Creative views that load, show and resetAdViews walk in order; createAdView adds the new
     * player here and removes the earlier one while it is still referenced. The list is raw, so
     * each item is cast to VASTCreativeView.
     */
    private List creativeViews = new ArrayList(3);
    /**
     * Used to build the player, and cast to Activity by the collapse and dismiss callbacks to
     * finish it; destroy sets it to null.
     */
    private Context context;
    private RFMNativeVideoPlayer videoPlayer;
    private RFMVastInfo vastInfo;
    /**
     * Future of the latest tracking request only: each fireTrackingUrl call overwrites it, so
     * earlier requests can no longer be cancelled from here.
     */
    private Future trackingFuture = null;
    private LoadVideoListener loadVideoListener;
    private boolean loadRequested = false;

    /**
     * The listener gets success from onAdLoaded, and failure from both a load failure and a
     * display failure. Completion comes before the complete tracking URLs, and a click comes after
     * the click tracking URLs are fired.
     */
    public interface LoadVideoListener {

        public void onVideoAdLoadSuccess();

        public void onVideoAdLoadFailure(String reason);

        public void onVideoCompleted();

        public void onVideoClicked();

    }

    public RFMNativeMediaView(@NonNull Context context) {
        this(context, null);
    }

    public RFMNativeMediaView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    /**
     * Only this constructor reads extras; the other two pass null, so vastInfo stays null for
     * them.
     */
    public RFMNativeMediaView(@NonNull Context context, AttributeSet attrs, Bundle extras) {
        super(context, attrs);
        this.context = context;
        if (extras != null) {
            this.vastInfo = readVastInfo(extras);
        }
    }

    /**
     * May be set before or after loadVideo: the callbacks read this field when they fire, and null
     * just skips the notification.
     */
    public void setLoadVideoListener(RFMNativeMediaView.LoadVideoListener loadVideoListener) {
        this.loadVideoListener = loadVideoListener;
    }

    /**
     * This method causes the video to download and played inside the view.
     * You must set the dimensions of the view by passing height and width.
     * Optionally you can set the LoadVideoListener using a setter setLoadVideoListener.
     * @param width of the view.
     * @param height of the view.
     */
    public void loadVideo(int width, int height) {
        /**
         * Create the video view, add it to the the parent container then load and show it.
         */
        createAdView();
        // Order matters: createAdView must run first because addPlayerView uses videoPlayer, and
        // content is loaded before it is displayed. Each call replaces the player of an earlier
        // call, so load and show act on the new player alone.
        addPlayerView(width, height);
        load();
        show();
    }

    /**
     * Needs createAdView to have run first; with videoPlayer still null, setLayoutParams would
     * throw a NullPointerException.
     */
    protected void addPlayerView(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setBackgroundColor(Color.TRANSPARENT);
        params.addRule(END_OF);
        videoPlayer.setLayoutParams(params);
        this.addView(videoPlayer, params);
        videoPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void load() {
        // Each creative view gets the same vastInfo, which may be null if no Bundle was given.
        Iterator it = creativeViews.iterator();
        while (it.hasNext()) {
            VASTCreativeView creativeView = (VASTCreativeView) it.next();
            creativeView.loadAdContent(vastInfo);
        }
    }


    @Override
    public void show() {
        Iterator it = creativeViews.iterator();
        while (it.hasNext()) {
            VASTCreativeView creativeView = (VASTCreativeView) it.next();
            creativeView.displayCreative();
        }
    }

    @Override
    public View createAdView() {
        // A player from an earlier load is destroyed and taken out first. The listener is attached
        // before the player joins creativeViews, so its callbacks reach this view from the first
        // load.
        if (videoPlayer != null) {
            videoPlayer.destroy();
            removeView(videoPlayer);
            creativeViews.remove(videoPlayer);
        }
        videoPlayer = new RFMNativeVideoPlayer(context, null, null);
        setCreativeViewListener();
        creativeViews.add(videoPlayer);
        return videoPlayer;
    }

    /**
     * Acts only on the current player: a call before loadVideo does nothing, and the new player a
     * later loadVideo builds does not inherit the setting.
     */
    public void setAutoplay(boolean autoplay) {
        if (videoPlayer != null) {
            videoPlayer.setAutoplay(autoplay);
        }
    }

    /**
     * Clean up the view, make sure to call destroy if you are reloading 
     * a new video every time,instead of using a preloaded single view in your app.
     */

    @Override
    public void destroy() {
        // The player is destroyed and its reference cleared, but it stays in creativeViews, so
        // resetAdViews below still reaches it and calls resetAdView.
        if (videoPlayer != null) {
            videoPlayer.destroy();
            videoPlayer = null;
        }
        loadVideoListener = null;
        resetAdViews();
        // After this, a collapse or dismiss callback that finishes the Activity fails on the null
        // context; the caught exception is printed only at verbose logging.
        context = null;
    }

    /**
     * Resets all ad views, in case they have been loaded with
     * and ad.
     */

    void resetAdViews() {
        Iterator it = creativeViews.iterator();
        while (it.hasNext()) {
            VASTCreativeView creativeView = (VASTCreativeView) it.next();
            if (creativeView != null) {
                creativeView.resetAdView();
            }
        }
        try {
            // cancel(true) interrupts the fetch if it is running; only the last submitted request
            // is affected, and earlier ones go on.
            if (trackingFuture != null) {
                trackingFuture.cancel(true);
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also sets the vastInfo field as a side effect. When the key is missing or holds another
     * type, it returns a fresh RFMVastInfo, so the constructor never stores null once a Bundle is
     * given.
     */
    private RFMVastInfo readVastInfo(Bundle extras) {
        if (extras != null) {
            Serializable obj = extras.getSerializable("RFMVastInfo");
            if (obj != null && obj instanceof RFMVastInfo) {
                vastInfo = (RFMVastInfo) obj;
                return vastInfo;
            }
        }
        return new RFMVastInfo();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Ignored before the first loadVideo and after destroy, when there is no player.
        if (videoPlayer != null) {
            videoPlayer.handleVisibilityChange(isVisible);
        }
    }

    private void setCreativeViewListener() {
        if (videoPlayer == null) {
            return;
        }
        // The anonymous listener reads vastInfo, loadVideoListener and context when each callback
        // fires, not when it is created, so later changes to those fields take effect.
        videoPlayer.setVASTCreativeViewListener(new VASTCreativeView.VASTCreativeViewListener() {

            @Override
            public void onAdLoaded() {
                RFMLog.d(LOG_TAG, "native", "Loaded Native Video Ad");
                if (loadVideoListener != null) {
                    loadVideoListener.onVideoAdLoadSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(String errorMessage, boolean shouldNotifyListener) {
                // shouldNotifyListener is ignored; the listener is always told when it is set.
                RFMLog.d(LOG_TAG, "native", "Failed to load Native Video Ad");
                if (loadVideoListener != null) {
                    loadVideoListener.onVideoAdLoadFailure(errorMessage);
                }
            }

            @Override
            public void onAdFailedToDisplay(String errorMessage, boolean shouldNotifyListener) {
                // A display failure is reported through the same load-failure callback, so the
                // listener cannot tell the two apart.
                RFMLog.d(LOG_TAG, "native", "Failed to display Native Video Ad");
                if (loadVideoListener != null) {
                    loadVideoListener.onVideoAdLoadFailure(errorMessage);
                }
            }

            // VAST Callbacks.
            @Override
            public void onCreativeViewEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(LOG_TAG, "adEvent", "VAST onCreativeViewEvent triggered");
                }
                trackEvent("creativeView");
            }

            @Override
            public void onImpressionEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adEvent", "VAST onImpressionEvent triggered");
                }
                // Every impression URL in the VAST XML is fired, with no lookup by event type.
                if (null != vastInfo && null != vastInfo.getVASTXMLInfo()) {
                    List impressions = vastInfo.getVASTXMLInfo().getImpressions();
                    Iterator iter = impressions.iterator();
                    while (iter.hasNext()) {
                        Impression imp = (Impression) iter.next();
                        fireTrackingUrl(imp.getImpressionUrl());
                    }
                }
            }

            @Override
            public void onStartEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adEvent", "VAST onStartEvent triggered");
                }
                trackEvent("start");
            }

            @Override
            public void onFirstQuartileEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adEvent", "VAST onFirstQuartileEvent triggered");
                }
                trackEvent("firstQuartile");
            }

            @Override
            public void onMidpointEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adEvent", "VAST onMidpointEvent triggered");
                }
                trackEvent("midpoint");
            }

            @Override
            public void onThirdQuartileEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adEvent", "VAST onThirdQuartileEvent triggered");
                }
                trackEvent("thirdQuartile");
            }

            @Override
            public void onCompleteEvent(boolean isPrerollVideoSkipped) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "adRequestStatus", "VAST onCompleteEvent triggered");
                }
                // isPrerollVideoSkipped is not used; completion is reported the same way whether
                // or not the video was skipped.
                if (loadVideoListener != null) {
                    loadVideoListener.onVideoCompleted();
                }
                trackEvent("complete");
            }

            @Override
            public void onPauseEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.v(LOG_TAG, "userinteraction", "VAST onPauseEvent triggered");
                }
                trackEvent("pause");
            }

            @Override
            public void onResumeEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "userinteraction", "VAST onResumeEvent triggered");
                }
                trackEvent("resume");
            }

            @Override
            public void onExpandEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "userinteraction", "VAST onExpandEvent triggered");
                }
                trackEvent("expand");
            }

            @Override
            public void onCollapseEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "userinteraction", "VAST onCollapseEvent triggered");
                }
                trackEvent("collapse");
                // Only a full-screen ad closes its host. context must be an Activity, and a
                // ClassCastException or NullPointerException is caught and printed only at verbose
                // level.
                if (vastInfo != null && vastInfo.isfullScreen()) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        if (RFMLog.canLogVerbose()) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onVideoClickEvent() {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "userinteraction", "VAST onVideoClickEvent triggered");
                }

                // For each VideoClicks entry, every ClickTracking URL is fired. onVideoClicked is
                // sent only when vastInfo and its XML info exist.
                if (null != vastInfo && null != vastInfo.getVASTXMLInfo()) {
                    List videoClicks = vastInfo.getVASTXMLInfo().getVideoClicks();
                    Iterator iter = videoClicks.iterator();

                    while (iter.hasNext()) {
                        VideoClicks video = (VideoClicks) iter.next();
                        List clickTrackingList = video.getClickTrackingList();

                        ClickTracking tracking = null;
                        Iterator trackingIterator = clickTrackingList.iterator();
                        while (trackingIterator.hasNext()) {
                            tracking = (ClickTracking) trackingIterator.next();
                            String eventURL = tracking.getClickTrackingUrl();
                            fireTrackingUrl(eventURL);
                        }
                        video.getClickThroughUrl();

                    }
                    if (loadVideoListener != null) {
                        loadVideoListener.onVideoClicked();
                    }
                }
            }

            @Override
            public void onInterstitialAdWillDismiss() {
                return;
            }

            @Override
            public void onInterstitialAdDismissed() {
                // Finishes the host Activity whether or not the ad is full screen, with the same
                // caught-exception handling as collapse.
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    if (RFMLog.canLogVerbose()) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Looks up eventType in each TrackingEvents entry and fires one URL per match. For example,
     * "midpoint" with two entries that both define it sends two requests; a null lookup sends
     * none.
     */
    private void trackEvent(String eventType) {
        if (null != vastInfo && null != vastInfo.getVASTXMLInfo()) {
            List eventsList = vastInfo.getVASTXMLInfo().getTrackingEvents();
            Iterator it = eventsList.iterator();
            while (it.hasNext()) {
                TrackingEvents events = (TrackingEvents) it.next();
                Tracking trackingEvent = events.getTrackingMapByType(eventType);
                if (null != trackingEvent) {
                    fireTrackingUrl(trackingEvent.getTrackingUrl());
                }
            }
        }
    }

    /**
     * Returns at once; the fetch runs on the shared executor. The url is passed on unchecked, even
     * when null, and a failed submission is only logged.
     */
    private void fireTrackingUrl(String url) {
        if (RFMLog.canLogDebug()) {
            RFMLog.d(LOG_TAG, "adTracking", "Fire tracking URL" + url);
        }

        FetchURLTask task = new FetchURLTask(url, null, null);
        try {
            trackingFuture = RFMExecutorService.instance().getExecutorService().submit(task);
        } catch (Exception e) {
            RFMLog.e(LOG_TAG, "adTracking", "Failed to firing tracking URLs" + e.getMessage() + e.getCause());
        }
    }

    @Override
    public boolean allowBackPress() {
        return true;
    }
}
