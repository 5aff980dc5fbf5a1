/*
 * Plays a VAST video ad inside a display container, draws its close and skip overlays, and reports
 * the ad's lifecycle through tracking URLs and broadcasts. Player callbacks update playerState and
 * forward to a creative-view listener, which fetches the matching URLs from the parsed VAST XML on
 * a shared executor and broadcasts actions tagged with trackingId. The expected order is
 * construction, then loadVastInfo to pick the media URL, then applyConfig for skip settings, then
 * startAd, which adds the overlays, loads and plays the media, and starts a polling thread. Each
 * second that thread posts work to the UI thread. While the ad plays, that work dispatches
 * quartile events and updates the skip countdown. Otherwise it reads the content player's position
 * and asks the loader for a pre-roll or mid-roll ad at untriggered positions in the shared
 * position map. pauseAd and unblockProgress stop the polling, and resumeAd starts it again.
 */
package com.syrodex.sdk.epvast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ConditionVariable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.syrodex.sdk.BaseBroadcastReceiver;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMConstants;
import com.syrodex.sdk.epvast.player.EPAdProgressProvider;
import com.syrodex.sdk.epvast.player.EPContentProgressProvider;
import com.syrodex.sdk.epvast.player.EPVideoAdPlayer;
import com.syrodex.sdk.epvast.player.EPVideoProgressUpdate;
import com.syrodex.sdk.ui.mediator.VASTCreativeView;
import com.syrodex.sdk.vast.RFMVastInfo;
import com.syrodex.sdk.vast.VASTUtils;
import com.syrodex.sdk.vast.VASTXMLInfo;
import com.syrodex.sdk.vast.elements.ClickTracking;
import com.syrodex.sdk.vast.elements.Impression;
import com.syrodex.sdk.vast.elements.Tracking;
import com.syrodex.sdk.vast.elements.TrackingEvents;
import com.syrodex.sdk.vast.elements.VideoClicks;
import com.syrodex.sdk.video.VASTConfigInfo;
import com.syrodex.util.FetchURLTask;
import com.syrodex.util.RFMExecutorService;
import com.syrodex.util.RFMLog;
import com.syrodex.util.image.Drawables;

import java.util.TreeMap;
import java.util.concurrent.Future;

/**
 * Central player for the VAST ad. Manages the player UI elements and fires
 * the VAST tracking events.
 */
class VastAdManager implements EPAdProgressProvider {
    /**
     * Tag passed to every log call in this class.
     */
    private final String logTag = "EPRFMAdsManager";

    /**
     * Taken from the display container in initListeners; progress reads, play, pause and resume
     * all go through this player.
     */
    private EPVideoAdPlayer videoAdPlayer;
    private EPRFMAdDisplayContainer displayContainer;
    private EPContentProgressProvider contentProgressProvider;
    private EPRFMAdsLoader adsLoader;
    /**
     * Cast to Activity for UI-thread posting, overlay creation and finishing, so callers are
     * expected to pass an Activity; the failed casts are caught where they happen.
     */
    private Context context;
    /**
     * Cached once so the skip overlay can convert its dp sizes to pixels.
     */
    private DisplayMetrics displayMetrics;

    // whether the listeners have been initialized
    private boolean initialized;
    /**
     * Set by loadVastInfo; when null or empty, startAd skips playback entirely.
     */
    private String mediaUrl;
    // quartile progress events
    private SparseArray quartileEvents;
    /**
     * Created in initListeners, which the constructor calls, so it is non-null before any player
     * callback or public method can use it.
     */
    private VASTCreativeView.VASTCreativeViewListener creativeViewListener;
    /**
     * Holds only the most recently submitted tracking fetch; each new fetch replaces it.
     */
    private Future trackingFuture;

    /**
     * Null until loadVastInfo runs; every tracking and click handler checks it and does nothing
     * while it or its XML is missing.
     */
    private RFMVastInfo vastInfo;

    // variables for blocking progress check
    private ConditionVariable progressCondition = new ConditionVariable(false);
    /**
     * Polling loop body, rebuilt on each start so that it captures that start's own condition
     * variable.
     */
    private Runnable progressTask;
    private Thread progressThread;

    /**
     * Created only when the ad is skippable, so it stays null otherwise; every use checks for
     * null.
     */
    private Button skipButton;
    private ImageButton closeButton;
    /**
     * Turned on only by applyConfig; it decides whether a skip overlay is built and whether the
     * countdown runs.
     */
    private boolean skippable = false;
    /**
     * Seconds of play before skipping is allowed; applyConfig replaces it and clamps negatives to
     * 0.
     */
    private long skipOffset = 3;
    /**
     * Kept between 1 and 2 by applyConfig when a positive value is supplied; nothing else in this
     * class reads it.
     */
    private int playbackMode = 1;
    private String skipButtonColor = "#80" + "000000";
    /**
     * Maps content positions in whole seconds to a Boolean flag; the poll flips a false flag to
     * true and requests an ad for that second.
     */
    private TreeMap positionsMap;
    /**
     * Sent with every broadcast so receivers can match the action to this ad.
     */
    private long trackingId = 1;

    /** Constant. Number of milliseconds in a second. */
    private static final int MILLI = 1000;

    /** Constant. Tracking frequency in milliseconds. */
    private static final int POLL_TICK = 1 * MILLI;
    /**
     * The code sets 2 on prepare, play and resume, 0 on pause, -1 on error, and 3 on end or skip;
     * only 2 is treated as playing by the poll and the skip overlay.
     */
    private int playerState = 0;

    /**
     * Creates VAST player.
     * 
     * @param adContainer
     *                {@link EPRFMAdDisplayContainer}
     * @param progressProvider
     *                content player implementation of
     *                {@link EPContentProgressProvider}
     * @param context
     *                Context of the view.
     * @param adsLoader
     *                {@link EPRFMAdsLoader} notified of ad state changes.
     * @param positionMap
     *                content positions mapped to whether their ad was
     *                already requested.
     */
    VastAdManager(EPRFMAdDisplayContainer adContainer,
            EPContentProgressProvider progressProvider, Context context,
            EPRFMAdsLoader adsLoader, TreeMap positionMap) {
        // Display metrics are read here because createSkipLayout needs them later, and listeners
        // are set up last so that all the fields they use are already assigned.
        super();
        this.displayContainer = adContainer;
        this.contentProgressProvider = progressProvider;
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.adsLoader = adsLoader;
        this.positionsMap = positionMap;
        // init listeners
        initListeners();
    }

    /**
     * Initializes listeners to video player and VAST events.
     */
    public void initListeners() {
        // ensure the listeners are not initialized twice
        if (initialized) {
            // A second call returns here, so the player never receives a duplicate callback and
            // the listener is not replaced.
            return;
        }
        // Set before any registration, so a re-entrant call during setup also returns early.
        initialized = true;

        // video player event listeners
        videoAdPlayer = displayContainer.getPlayer();
        // Each callback keeps playerState in step with the player, so the polling thread and the
        // skip overlay know whether the ad is playing.
        videoAdPlayer
                .addCallback(new EPVideoAdPlayer.VideoAdPlayerCallback() {
                    @Override
                    public void onVolumeChanged(int percentage) {
                    }

                    @Override
                    public void onResume() {
                        // Resume and play both fire their tracking events through the listener and
                        // mark the ad as playing.
                        creativeViewListener.onResumeEvent();
                        playerState = 2;
                    }

                    @Override
                    public void onPlay() {
                        creativeViewListener.onStartEvent();
                        playerState = 2;
                    }

                    @Override
                    public void onPause() {
                        // With state 0, the next poll tick reads the content player instead of the
                        // ad player.
                        creativeViewListener.onPauseEvent();
                        playerState = 0;
                    }

                    @Override
                    public void onError() {

                        // A playback error is reported as a display failure, and state -1 keeps
                        // the poll off the ad branch.
                        creativeViewListener.onAdFailedToDisplay(
                                "EPRFMAdsManager error", true);
                        playerState = -1;
                    }

                    @Override
                    public void onEnded() {
                        // End of playback clears every overlay and fires complete with reset true,
                        // the same steps as a user skip.
                        displayContainer.getAdContainer().removeAllViews();
                        adsLoader.b();
                        creativeViewListener.onCompleteEvent(true);
                        playerState = 3;
                    }

                    @Override
                    public void onPrepared() {
                        // Quartile points can only be computed once the duration is known, so they
                        // are rebuilt on each prepare. This also clears points left over from an
                        // earlier ad.
                        playerState = 2;
                        registerQuartileEvents(videoAdPlayer.getAdProgress()
                                .getDuration());
                    }
                });

        // register quartile events
        quartileEvents = new SparseArray(5);

        // creativeview event listeners
        creativeViewListener = new VASTCreativeView.VASTCreativeViewListener() {

            @Override
            public void onAdLoaded() {
                // Load events only broadcast and fire no VAST tracking URLs.
                BaseBroadcastReceiver.broadcastAction(context, trackingId,
                        "on_mediator_did_finish_loading_ad");
            }

            @Override
            public void onAdLoadFailed(String reason, boolean shouldDestroy) {
                BaseBroadcastReceiver.broadcastAction(context, trackingId,
                        "on_mediator_did_fail_to_load_ad");
            }

            @Override
            public void onAdFailedToDisplay(String reason, boolean shouldDestroy) {
                BaseBroadcastReceiver.broadcastAction(context, trackingId,
                        "on_mediator_did_failed_to_display_ad");
            }

            @Override
            public void onCreativeViewEvent() {

                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onCreativeViewEvent triggered");
                }

                fireTrackingEvent("creativeView");
            }

            @Override
            public void onImpressionEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onImpressionEvent triggered");
                }

                // Fires each Impression URL from the parsed XML; nothing is sent before
                // loadVastInfo has run.
                if (vastInfo != null && vastInfo.getVASTXMLInfo() != null) {
                    for (Impression impression : vastInfo.getVASTXMLInfo()
                            .getImpressions()) {
                        fireTrackingUrl(impression.getImpressionUrl());
                    }
                }
            }

            @Override
            public void onStartEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onStartEvent triggered");
                }

                // The start tracking URL is fired before the broadcast, so receivers hear of the
                // start after the fetch has been queued.
                fireTrackingEvent("start");
                BaseBroadcastReceiver.broadcastAction(context, trackingId,
                        "on_video_ad_started");
            }

            @Override
            public void onFirstQuartileEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onFirstQuartileEvent triggered");
                }

                fireTrackingEvent("firstQuartile");
            }

            @Override
            public void onMidpointEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onMidpointEvent triggered");
                }

                fireTrackingEvent("midpoint");
            }

            @Override
            public void onThirdQuartileEvent() {

                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adEvent",
                            "VAST onThirdQuartileEvent triggered");
                }

                fireTrackingEvent("thirdQuartile");
            }

            @Override
            public void onCompleteEvent(boolean reset) {

                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "adRequestStatus",
                            "VAST onCompleteEvent triggered");
                }

                // Complete tracking is always fired; the reset flag only adds the video-complete
                // broadcast. Both callers in this class pass true.
                fireTrackingEvent("complete");

                if (reset) {
                    // trigger broadcasts
                    BaseBroadcastReceiver.broadcastAction(context, trackingId,
                            "on_video_ad_complete");
                }

                // Sent on every completion, whatever the reset flag says.
                BaseBroadcastReceiver.broadcastAction(context, trackingId,
                        "on_mediator_did_displayed_ad");
            }

            @Override
            public void onPauseEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "userinteraction",
                            "VAST onPauseEvent triggered");
                }
                fireTrackingEvent("pause");
            }

            @Override
            public void onResumeEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "userinteraction",
                            "VAST onResumeEvent triggered");
                }
                fireTrackingEvent("resume");
            }

            @Override
            public void onExpandEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "userinteraction",
                            "VAST onExpandEvent triggered");
                }
                fireTrackingEvent("expand");
            }

            @Override
            public void onCollapseEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "userinteraction",
                            "VAST onCollapseEvent triggered");
                }
                fireTrackingEvent("collapse");
            }

            @Override
            public void onVideoClickEvent() {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v(logTag,
                            "userinteraction",
                            "VAST onVideoClickEvent triggered");
                }

                // Every ClickTracking URL of every VideoClicks block is fired, while only the last
                // non-empty click-through URL is kept for the landing page.
                if (vastInfo != null && vastInfo.getVASTXMLInfo() != null) {
                    // Set Video clicks from XML
                    String clickThroughStr = null;
                    for (VideoClicks videoClicks : vastInfo.getVASTXMLInfo()
                            .getVideoClicks()) {

                        // get click tracking url's
                        for (ClickTracking clickTrack : videoClicks
                                .getClickTrackingList()) {
                            fireTrackingUrl(clickTrack.getClickTrackingUrl());
                        }

                        // keep the last non-empty click through url
                        String clickThroughUrl = videoClicks.getClickThroughUrl();
                        if (clickThroughUrl != null && !clickThroughUrl.isEmpty()) {
                            clickThroughStr = clickThroughUrl;
                        }
                    }
                    // launch landingpage
                    if (clickThroughStr != null && !clickThroughStr.isEmpty()) {
                        // NEW_TASK lets the browser start even if the context is not an Activity;
                        // a missing handler or another failure is logged and swallowed.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(clickThroughStr));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            RFMLog.e(logTag, "error",
                                    "Failed to launch browser from vast ad" + e.getLocalizedMessage());
                        }
                    }
                }
            }

            @Override
            public void onInterstitialAdDismissed() {
                // Finishes the hosting screen when the context is an Activity; otherwise the cast
                // throws and the error is only printed at verbose level.
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    if (RFMLog.canLogVerbose()) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onInterstitialAdWillDismiss() {

            }
        };
    }

    /**
     * Fires tracking URLs.
     * 
     * @param trackingUrl
     *                URL to be fetched.
     */
    private void fireTrackingUrl(String trackingUrl) {
        // Fetching is asynchronous: the URL is submitted to the shared executor and the method
        // returns at once without waiting for a result.
        if (RFMLog.canLogDebug()) {
            RFMLog.d(logTag, "adTracking",
                    "Fire tracking URL" + trackingUrl);
        }
        // The two null arguments are passed unchanged into the fetch task.
        FetchURLTask urlFetchTask = new FetchURLTask(trackingUrl, null, null);
        try {
            trackingFuture = RFMExecutorService.instance()
                    .getExecutorService().submit(urlFetchTask);
        } catch (Exception e) {
            // Only a failure to submit the task is caught here; errors inside the fetch itself do
            // not reach this method.
            RFMLog.e(logTag, "adTracking",
                    "Failed to firing tracking URLs" + e.getMessage()
                            + e.getCause());
        }
    }

    /**
     * Fires beacon tracker for a VAST event
     *
     * @param eventName
     *            event name of tracker to be fired
     */
    private void fireTrackingEvent(String eventName) {
        // Each TrackingEvents block can give at most one URL for the event name, so one event can
        // fire several URLs when the XML has several blocks.
        if (vastInfo != null && vastInfo.getVASTXMLInfo() != null) {
            // iterate all tracking urls for the event
            for (TrackingEvents trackingEvents : vastInfo.getVASTXMLInfo()
                    .getTrackingEvents()) {

                // obtain specific event's tracking url
                Tracking tracking = trackingEvents
                        .getTrackingMapByType(eventName);
                if (tracking != null) {
                    // fire tracking for the obtained url
                    fireTrackingUrl(tracking.getTrackingUrl());
                }
            }
        }
    }

    /**
     * Notifies listener VAST video quartile events.
     * 
     * @param eventName
     *                quartile event name, may be null.
     */
    private void dispatchQuartileEvent(String eventName) {
        // Most poll ticks fall on seconds with no registered point, so a null name is the normal
        // case and does nothing.
        if (eventName == null) {
            return;
        }
        // Maps a stored name to its listener callback; names other than these three are ignored.
        switch (eventName) {
        case "firstQuartile":
            creativeViewListener.onFirstQuartileEvent();
            Log.d(logTag, "first quartile event");
            break;
        case "thirdQuartile":
            creativeViewListener.onThirdQuartileEvent();
            Log.d(logTag, "third quartile event");
            break;
        case "midpoint":
            creativeViewListener.onMidpointEvent();
            Log.d(logTag, "mid quartile event");
            break;
        }
    }

    /**
     * Update SKIP counter as per skip state.
     * 
     * @param currentTime
     *                Current play time in seconds.
     * @param videoDuration
     *                Video duration in seconds.
     */
    private void updateProgress(final int currentTime, final float videoDuration) {

        // Called from a runnable that is already on the UI thread, so runOnUiThread runs the
        // update at once; a failed Activity cast is caught and only logged.
        try {

            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    updateSkipButton(currentTime, videoDuration, skippable);
                }
            });
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            } else {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(logTag,
                            "adRequestStatus",
                            "Failed to update Progress counter");
                }
            }
        }
    }

    /**
     * Register points on video timeline for quartile events.
     * 
     * @param duration
     *                Video duration in seconds.
     */
    private void registerQuartileEvents(final float duration) {
        // register quartile events
        quartileEvents.clear();
        if (duration > 0) {
            // Points are keyed by whole seconds, matching the rounded current time the poll looks
            // up. A 30-second ad gives 8 (7.5 rounded up), 15 and 23. On very short ads the keys
            // collide and a later put replaces an earlier one. A 2-second ad maps second 1 to
            // "midpoint" and second 2 to "thirdQuartile", and no "firstQuartile" remains. Nothing
            // is registered for a zero or negative duration, and entries from earlier ads are
            // cleared first.
            quartileEvents.put(Math.round(0.25f * duration),
                    "firstQuartile");
            quartileEvents.put(Math.round(0.50f * duration),
                    "midpoint");
            quartileEvents.put(Math.round(0.75f * duration),
                    "thirdQuartile");
        }
    }

    /**
     * Starts video ad playback tracking.
     */
    private void startProgressPolling() {
        // reset flag
        if (progressCondition != null) {
            // Opening ends the earlier thread's loop at its next wait, so only one thread polls.
            // The new thread gets its own closed condition and waits out each timeout.
            progressCondition.open();
        }
        // Each polling thread owns its own closed condition, so opening the shared field later
        // stops exactly the thread that is running at that time.
        final ConditionVariable condition = new ConditionVariable(false);
        progressCondition = condition;

        // progress event tracking controller
        progressTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // block returns false when POLL_TICK passes without the condition opening, so
                    // the loop runs about once a second until open is called. This thread only
                    // schedules work; all the player and view access happens on the UI thread.
                    do {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ad branch: the current time is rounded to whole seconds to match
                                // the keys set up by registerQuartileEvents. For example, 7.6 s
                                // rounds to 8, which a 30-second ad maps to firstQuartile.
                                if (playerState == 2) {
                                    EPVideoProgressUpdate progressUpdate = videoAdPlayer
                                            .getAdProgress();
                                    // update quartile events
                                    final int currentTime = Math
                                            .round(progressUpdate
                                                    .getCurrentTime());
                                    final float videoDuration = progressUpdate
                                            .getDuration();
                                    String quartileEvent = (String) quartileEvents
                                            .get(currentTime);
                                    dispatchQuartileEvent(quartileEvent);
                                    // update progress
                                    updateProgress(currentTime, videoDuration);
                                }
                                // Content branch, used while the ad is paused, ended, failed or
                                // not yet prepared. It looks for a scheduled ad position at the
                                // content player's current second.
                                if (playerState != 2) { // If not Playing video
                                    EPVideoProgressUpdate contentProgress = contentProgressProvider
                                            .getPublisherContentProgress();
                                    final int currentTime = Math
                                            .round(contentProgress
                                                    .getCurrentTime());
                                    Boolean triggered = (Boolean) positionsMap
                                            .get(currentTime);

                                    // A null flag means no position exists at this second, and
                                    // true means its ad was already requested. Setting the flag
                                    // first makes each position request only once. With map
                                    // {0:false, 30:false}, second 0 asks for PRE and second 30 for
                                    // MID.
                                    if (triggered != null && !triggered) {
                                        positionsMap.put(currentTime, true);
                                        RFMAdRequest.VastAdPosition position = (currentTime == 0) ? RFMAdRequest.VastAdPosition.PRE
                                                : RFMAdRequest.VastAdPosition.MID;
                                        adsLoader.a(position);

                                    }
                                }
                            }
                        });
                    } while (!condition.block(POLL_TICK));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // A plain thread is used because the loop blocks between ticks; it ends when its condition
        // opens or an exception escapes the loop.
        progressThread = new Thread(progressTask);
        progressThread.start();
    }

    @Override
    public EPVideoProgressUpdate getAdProgress() {
        // Delegates to the ad player, so the value reflects the current ad media, not the content.
        return videoAdPlayer.getAdProgress();
    }

    void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Start ad playback.
     */
    public void startAd() {
        // With no media URL the loader's b() is called and playback is skipped, but polling still
        // starts below so that content positions keep being checked.
        if (mediaUrl == null || mediaUrl.isEmpty()) {
            adsLoader.b();
        } else {
            // Both overlays fill the ad container; their buttons are placed by RelativeLayout
            // rules inside.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            ViewGroup adContainer = displayContainer.getAdContainer();

            // createCloseLayout always returns a layout, so the close button is always added.
            final RelativeLayout closeLayout = createCloseLayout((Activity) context);
            if (closeLayout != null) {
                adContainer.addView(closeLayout, params);
            }

            // When the ad can be skipped, the close button is hidden at first; updateSkipButton
            // later shows the skip button or the close button depending on playerState.
            if (skippable) {
                final RelativeLayout skipLayout = createSkipLayout((Activity) context);
                if (skipLayout != null) {
                    adContainer.addView(skipLayout, params);
                }
                closeButton.setVisibility(View.INVISIBLE);
            }
            // The loader's a() is called before the media is loaded and played.
            adsLoader.a();
            videoAdPlayer.loadAd(mediaUrl);
            videoAdPlayer.playAd();
            // Impression and creativeView are fired in that order right after playAd is
            // requested; start follows from the player's onPlay callback.
            if (creativeViewListener != null) {
                creativeViewListener.onImpressionEvent();
                creativeViewListener.onCreativeViewEvent();
            }
        }
        // start polling for progress
        startProgressPolling();
    }

    private RelativeLayout createCloseLayout(final Activity activity) {
        // Closing runs the same path as skipping, so it also fires complete tracking.
        closeButton = new ImageButton(activity);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawableClose = Drawables.CLOSE_INDICATOR
                .createDrawable(activity);
        closeButton.setImageDrawable(drawableClose);

        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                skipAd();
            }
        });

        RelativeLayout layout = new RelativeLayout(activity);
        final RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the close button to the top-right corner of the overlay.
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        layout.addView(closeButton, rParams);

        return layout;
    }

    private RelativeLayout createSkipLayout(final Activity activity) {
        // The text starts with the full configured offset, for example the SKIP_OFFSET_MESSAGE
        // prefix followed by "3 seconds" with the default value.
        skipButton = new Button(activity);
        skipButton.setBackgroundColor(Color.parseColor(skipButtonColor));
        skipButton.setTextColor(Color.WHITE);
        skipButton.setTextSize(12);
        skipButton.setAllCaps(false);
        String skipMessage = RFMConstants.SKIP_OFFSET_MESSAGE + skipOffset
                + " seconds";
        skipButton.setText(skipMessage);

        skipButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                skipAd();
            }
        });
        // Starts disabled and invisible; the countdown in updateSkipButton shows it and enables it
        // once the offset has passed.
        skipButton.setEnabled(false);
        skipButton.setVisibility(View.INVISIBLE);
        RelativeLayout layout = new RelativeLayout(activity);
        // Width is 130 dp turned into pixels; at density 2.0 that is 260 px, and the 20 dp bottom
        // margin below becomes 40 px.
        final RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                (int) (displayMetrics.density * 130),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Aligns the button to the bottom-right corner of its overlay.
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        rParams.rightMargin = (int) (displayMetrics.density * 0);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        rParams.bottomMargin = (int) (displayMetrics.density * 20);
        layout.addView(skipButton, rParams);

        return layout;
    }

    /**
     * Synchronized on this object, like updateSkipButton, so that visibility changes from one
     * update are not mixed with another. True shows skip and removes close from layout; false does
     * the reverse.
     */
    private synchronized void showSkipButton(boolean state) {
        try {
            if (state) {
                if (skipButton != null) {
                    skipButton.setVisibility(View.VISIBLE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }

            } else {
                if (skipButton != null) {
                    skipButton.setVisibility(View.GONE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures video player with the VAST response.
     * 
     * @param vastXMLInfo
     *                - Parsed response object.
     */
    void loadVastInfo(VASTXMLInfo vastXMLInfo) {
        // An existing info object is reused, and only its XML is replaced.
        if (vastInfo == null) {
            vastInfo = new RFMVastInfo();
        }
        vastInfo.setVASTXMLInfo(vastXMLInfo);
        // Chooses the media file from the InLine element that best matches the ad's width and
        // height; the resulting URI becomes the URL that startAd plays.
        Uri mediaUri = VASTUtils
                .getBestMatchedMediaFileUri(vastXMLInfo.getInLine(),
                        vastXMLInfo.getAdWidth(), vastXMLInfo.getAdHeight(),
                        context);
        this.setMediaUrl(mediaUri.toString());
    }

    /**
     * Applies config of the member variables
     * 
     * @param config
     *                Video Config info.
     */

    void applyConfig(VASTConfigInfo config) {
        // A null config leaves every default unchanged: not skippable, 3-second offset and
        // playback mode 1.
        if (config == null) {
            return;
        }
        // Apply SkipEnabled
        try {
            // Only a value of exactly 1 enables skipping; any other value leaves the current
            // setting as it is.
            if (config.getSkipEnabled() == 1) {
                skippable = true;
            }

        } catch (Exception e) {
            skippable = false;
        }

        // Apply SKip offset
        try {

            // Negative offsets are clamped to 0, so an offset of -5 makes skipping available on
            // the first countdown update.
            skipOffset = config.getSkipOffset();
            if (skipOffset < 0) {
                skipOffset = 0;
            }
        } catch (Exception e) {

            skipOffset = 0;
        }

        // Apply PlayBack mode
        try {
            // Only positive values replace the mode; a value of 3 is stored and then reset to 1,
            // and 0 or below keeps the previous mode.
            if (config.getPlayBack() > 0) {
                playbackMode = config.getPlayBack();
                if (playbackMode < 0 || playbackMode > 2) {
                    playbackMode = 1;
                }
            }
        } catch (Exception e) {
            if (RFMLog.canLogDebug()) {
                RFMLog.d(logTag, "adRequestStatus",
                        "Failed to obtain playback option from RFM response " + e.getMessage());
            }
            playbackMode = 1;
        }

    }

    /**
     * The skippable argument is a snapshot of the field taken when the update was posted.
     */
    private synchronized void updateSkipButton(long playTime, float duration,
            boolean skippable) {
        if (!skippable) {
            return;
        }

        // When the ad is not playing, the close button is shown instead of the countdown so the
        // user can still leave.
        if (playerState != 2) {
            showSkipButton(false);
            return;
        } else {
            showSkipButton(true);
        }

        // Remaining seconds before skipping. With offset 5: at second 3 this is 2 ("2 seconds"),
        // at second 4 it is 1 ("1 second"), and at second 5 it is 0, which enables the button.
        int skipTime = (int) (skipOffset - playTime);

        if (skipTime <= 0) {
            try {
                // The isEnabled check makes the switch to the skip text and the enabling happen
                // only once, on the first tick at or past the offset.
                if (skipButton != null && !skipButton.isEnabled()) {
                    if (RFMLog.canLogDebug()) {
                        RFMLog.d(logTag,
                                "adRequestStatus",
                                "Enable Skip button");
                    }
                    skipButton.setText(RFMConstants.SKIP_AD_MESSAGE);
                    skipButton.setEnabled(true);
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                } else {
                    if (RFMLog.canLogDebug()) {
                        RFMLog.d(logTag,
                                "adRequestStatus",
                                "Failed to update Skip button text");
                    }
                }
            }
        } else {
            if (RFMLog.canLogDebug()) {
                RFMLog.d(logTag,
                        "adRequestStatus",
                        "Update Skip message");
            }
            try {
                if (skipButton != null) {
                    String skipMessage = "";
                    skipMessage += RFMConstants.SKIP_OFFSET_MESSAGE + skipTime;
                    if (skipTime == 1) {
                        skipMessage += " second";
                    } else {
                        skipMessage += " seconds";
                    }
                    // Keeps the button disabled during the countdown and makes sure it is visible,
                    // even if an earlier state had hidden it.
                    skipButton.setText(skipMessage);
                    skipButton.setEnabled(false);
                    if (!skipButton.isShown()) {
                        skipButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                } else {
                    if (RFMLog.canLogDebug()) {
                        RFMLog.d(logTag,
                                "adRequestStatus",
                                "Failed to update Skip button text");
                    }
                }
            }

        }

    }

    private void skipAd() {
        // Runs the same steps as the player's onEnded callback. State 3 sends later poll ticks to
        // the content branch.
        displayContainer.getAdContainer().removeAllViews();
        adsLoader.b();
        creativeViewListener.onCompleteEvent(true);
        playerState = 3;
    }

    // Pause the SDK thread
    public void pauseAd() {
        // stop progress polling
        if (progressCondition != null) {
            // Opening ends the current polling loop after its current wait, so no more quartile or
            // skip updates run while paused.
            progressCondition.open();
        }

        // Pause tracking is fired before the player is told to pause, and the loader's c() is
        // notified last.
        creativeViewListener.onPauseEvent();
        videoAdPlayer.pauseAd();
        adsLoader.c();
    }

    // Resume the SDK thread
    public void resumeAd() {
        // A new polling thread starts on each resume, and it stops the one before.
        startProgressPolling();
        // Resume tracking is fired before the player resumes, and the loader's d() is notified
        // after it.
        creativeViewListener.onResumeEvent();
        videoAdPlayer.resumeAd();
        adsLoader.d();
    }

    /**
     * Stops polling without touching the player. A ConditionVariable stays open once opened, so
     * the loop exits on its next check; a later start replaces it with a fresh closed one.
     */
    public void unblockProgress() {
        if (progressCondition != null) {
            progressCondition.open();
        }
    }
}
