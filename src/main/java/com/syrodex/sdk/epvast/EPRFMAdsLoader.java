/*
 * Loads VAST video ads for an external player and passes ad events on to registered listeners.
 * requestAdForExternalPlayer turns the caller's cue points into a map keyed by time that marks
 * each point as not yet requested. It hands this map and this loader to VastAdManager, then
 * requests a pre-roll or a mid-roll ad. Results come back through a callback held by a weak
 * reference and are broadcast to every AdManagerEventListener. start, pause, resume,
 * contentComplete and destroy pass straight through to the VastAdManager.
 */
package com.syrodex.sdk.epvast;

import android.content.Context;
import android.util.Log;

import com.syrodex.sdk.EPRFMAd;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class EPRFMAdsLoader implements EPAdsLoader {

    private final String logTag = "EPRFMAdsLoader";

    interface AdsLoaderCallback {
        void onLoaded();
        void onError(RFMError error);
    }

    private final List listeners = new ArrayList(1);
    /**
     * Cue time to a flag that is true once an ad has been requested for it; key 0 is the pre-roll.
     * The same map object is passed to VastAdManager, so both sides see updates.
     */
    private TreeMap cuePointStates = new TreeMap();
    /**
     * Held as a strong field because the manager only gets a weak reference to it; without this
     * field the callback could be collected and load results lost.
     */
    private AdsLoaderCallback callback;
    private VastAdManager loader;
    private WeakReference callbackRef;
    private EPRFMAd ad;

    public EPRFMAdsLoader(Context context) {
        callback = new AdsLoaderCallback() {
            @Override
            public void onLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onError(RFMError error) {
                notifyAdError(error);
            }
        };

        loader = new VastAdManager(context);
    }

    /**
     * Exceptions from init are printed and swallowed, so a failed init still lets the request
     * below go ahead.
     */
    private void initAdsManager(EPRFMAd erfmAd) {
        try {
            loader.init(erfmAd.getAdDisplayContainer(), erfmAd.getContentProgressProvider(), this, cuePointStates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAdManagerEventListener(AdManagerEventListener adEventListener) {
        listeners.add(adEventListener);
    }

    public void removeAdManagerEventListener(AdManagerEventListener adEventListener) {
        listeners.remove(adEventListener);
    }

    public void start() {
        loader.start();
    }

    /**
     * A pre-roll always maps to time 0 and any other position maps to its cue time, so two cue
     * points with the same time share one entry.
     */
    private void addCuePoints(ArrayList cuePoints) {
        for (int index = 0; index < cuePoints.size(); index++) {
            CuePoint cuePoint = (CuePoint) cuePoints.get(index);
            if (cuePoint.getPosition() == CuePoint.Position.PRE_ROLL) {
                cuePointStates.put(0, false);
            }
            else if (cuePoint.getPosition() == CuePoint.Position.MID_ROLL) {
                cuePointStates.put(cuePoint.getCuePointTime(), false);
            }
            else {
                cuePointStates.put(cuePoint.getCuePointTime(), false);
            }
        }
    }

    private boolean hasPreRollCue() {
        return cuePointStates.containsKey(0);
    }

    /**
     * Call this API to start video ad.
     * @param ad EPRFMAd
     * @param cuePoints cue points of the ads; if null or empty, a pre-roll is requested
     */
    public void requestAdForExternalPlayer(EPRFMAd ad, ArrayList<CuePoint> cuePoints) {
        if(ad == null) {
            Log.e(logTag, "EPRFMAd object is null!!!");
            return;
        }

        this.ad = ad;
        // With no cue points given, a single pre-roll is added, so this case always takes the
        // pre-roll branch below.
        if(cuePoints == null || cuePoints.size() <= 0) {
            cuePoints = new ArrayList<>();
            CuePoint preCue = new CuePoint(CuePoint.Position.PRE_ROLL);
            cuePoints.add(preCue);
            addCuePoints(cuePoints);
        } else {
            addCuePoints(cuePoints);
        }
        initAdsManager(ad);

        callbackRef = new WeakReference(callback);
        // The pre-roll is marked as requested before the request is made. Without a pre-roll,
        // listeners are told the ads are loaded at once so content can start, and a mid-roll is
        // requested.
        if (hasPreRollCue()) {
            cuePointStates.put(0, true);
            loader.requestAd(RFMAdRequest.VastAdPosition.PRE, callbackRef, ad);
        }
        else {
            notifyAdLoaded();
            loader.requestAd(RFMAdRequest.VastAdPosition.MID, callbackRef, ad);
        }
    }

    /**
     * Reuses the ad and callback reference stored by requestAdForExternalPlayer, so it must be
     * called only after that method.
     */
    void requestAdAtPosition(RFMAdRequest.VastAdPosition position) {
        loader.requestAd(position, callbackRef, ad);
    }

    /**
     * Iterates a copy of the list, so a listener may add or remove listeners inside a callback.
     */
    private void notifyAdLoaded() {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onAdLoaded();
        }
    }

    /**
     * Like the other notify methods, iterates a copy of the listener list, so a listener may add
     * or remove listeners during its callback.
     */
    void notifyAdError(RFMError rfmError) {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onAdError(rfmError);
        }
    }

    void notifyPauseContent() {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onPauseContent();
        }
    }

    void notifyResumeContent() {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onResumeContent();
        }
    }

    void notifyAdPaused() {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onAdPaused();
        }
    }

    void notifyAdResumed() {
        Iterator listenerIterator = new ArrayList(listeners).iterator();
        while (listenerIterator.hasNext()) {
            AdManagerEventListener listener = (AdManagerEventListener) listenerIterator.next();
            listener.onAdResumed();
        }
    }

    /**
     * Use to pause the ads (mid/post roll) if any.
     */
    public void pause() {
        loader.pause();
    }

    /**
     * resume the paused ads
     */
    public void resume() {
        loader.resume();
    }

    /**
     * Call this API to finish ads
     */
    public void contentComplete() {
        // Stops the manager, the same call destroy makes.
        loader.stop();
    }

    /**
     * call this to reset ad session
     */
    public void destroy() {
        loader.stop();
    }
}
