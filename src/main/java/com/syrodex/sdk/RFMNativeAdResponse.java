/*
 * Builds a native ad from a JSON response and ties it to an Android view for impression and click
 * tracking. fromJSON reads the 'native' object into three things: a click link, a set of
 * impression tracker URLs and an RFMNativeAssets bundle. The title, data, image and video
 * accessors all delegate to that bundle. registerView attaches a visibility tracker, one
 * impression handler per tracker URL, and a click listener that fires each click tracker on a
 * shared executor and then notifies the events listener. unregisterView detaches the view, and
 * destroy also tears down the assets and drops the listeners.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.syrodex.util.FetchURLTask;
import com.syrodex.util.ImageCacheListener;
import com.syrodex.util.RFMExecutorService;
import com.syrodex.util.RFMLog;
import com.syrodex.util.VideoCacheListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RFMNativeAdResponse {
    private String adChoicesOptURL;
    /**
     * Keeps the exact text given to fromJSON so getResponseAsJSONString can return it whole,
     * although parsing reads only part of it.
     */
    private String responseJson;
    private RFMNativeAssets.Image adChoiceIconImage;
    private RFMNativeAssets nativeAssets;
    /**
     * Distinct impression tracker URLs from 'imptrackers'; being a HashSet, a URL listed twice
     * produces one handler. Stays null when the response has no such key.
     */
    private Set impressionTrackers;
    /**
     * Rebuilt by every successful registerView, with one ImpressionHandler per tracker URL.
     */
    private ArrayList impressionHandlers;
    private RFMNativeAssets.Link link;
    private int layout;
    private RFMNativeAdEventsListener adEventsListener;
    private boolean destroyed = false;
    private View.OnClickListener clickListener;
    private VisibilityTracker visibilityTracker;
    /**
     * The registered view; registerView compares against it to reject registering the same view
     * twice.
     */
    private View view;


    /**
     * Private, so instances come only from fromJSON.
     */
    private RFMNativeAdResponse() {
    }

    public String getResponseAsJSONString() {
        return responseJson;
    }

    public int getLayout() {
        return layout;
    }

    public String getAdChoicesOptURL() {
        return adChoicesOptURL;
    }

    public RFMNativeAssets.Image getAdChoiceIconImage() {
        return adChoiceIconImage;
    }

    public Set<String> getImpressionTrackers() {
        return impressionTrackers;
    }


    public RFMNativeAssets getNativeAssets() {
        return nativeAssets;
    }

    private void setLink(RFMNativeAssets.Link link) {
        this.link = link;
    }

    public RFMNativeAssets.Link getLink() {
        return link;
    }

    private void setImpressionTrackers(Set impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    void setAdChoicesOptURL(String adChoicesOptURL) {
        this.adChoicesOptURL = adChoicesOptURL;
    }

    void setAdChoiceIconImage(RFMNativeAssets.Image adChoiceIconImage) {
        this.adChoiceIconImage = adChoiceIconImage;
    }

    private void setNativeAssets(RFMNativeAssets nativeAssets) {
        this.nativeAssets = nativeAssets;
    }

    /**
     * Returns null for null input, and also when any step throws, for example when the root has no
     * 'native' object. A missing 'link', 'imptrackers' or 'assets' key just leaves that field
     * null. Example: {"native":{"imptrackers":["a","a","b"]}} gives trackers {a, b}, no link and
     * no assets.
     */
    public static RFMNativeAdResponse fromJSON(String js) {
        if (js == null)
            return null;
        RFMNativeAdResponse response = new RFMNativeAdResponse();
        response.responseJson = js;
        try {
            JSONObject root = new JSONObject(js);
            JSONObject nativeResponse = root.getJSONObject("native");
            // parseLink returns null on a malformed link object rather than throwing, so a bad
            // link does not fail the whole response.
            if (nativeResponse.has("link"))
                response.setLink(RFMNativeAssets.Link.parseLink(nativeResponse.getJSONObject("link")));
            if (nativeResponse.has("imptrackers")) {
                JSONArray tracktokenArray = nativeResponse.getJSONArray("imptrackers");
                Set set = new HashSet();
                for (int i = 0; i < tracktokenArray.length(); i++) {
                    set.add(tracktokenArray.getString(i));
                }
                response.setImpressionTrackers(set);
            }
            if (nativeResponse.has("assets")) {
                response.setNativeAssets(RFMNativeAssets.parseAssets(nativeResponse.getJSONArray("assets")));
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose())
                e.printStackTrace();
            // Any parse error discards the partly built object, so callers must check for null.
            return null;
        }
        return response;
    }

    public RFMNativeAssets.Title getTitle() {
        return nativeAssets != null ? nativeAssets.getAdTitle() : null;
    }

    public RFMNativeAssets.AssetData<String> getDataAsset(int dataAssetType) {
        return nativeAssets != null ? nativeAssets.getDataAsset(dataAssetType) : null;
    }

    public RFMNativeAssets.Image getImage(int imageType) {
        return nativeAssets != null ? nativeAssets.getImage(imageType) : null;
    }

    /**
     * Tracks impression resources and calls back the caller with an interface when the state changes.
     *
     * @param view             Native Ad View
     * @param viewEventsLister Listener to listen for Ad state, Impression, Click events
     * @return Boolean indicating if the view was successfully tracked.
     */
    public boolean registerView(View view, RFMNativeAdEventsListener viewEventsLister) {
        // A null view, or the view that is already registered, returns false and leaves the
        // current tracking untouched.
        if (view == null || this.view == view) {
            return false;
        }
        // Clears any previous registration first, so the old view loses its click listener and its
        // visibility tracker is released before new ones are made.
        unregisterView();
        adEventsListener = viewEventsLister;
        //Init
        visibilityTracker = VisibilityTracker.create(view, 1);
        //Register Impression trackers
        impressionHandlers = new ArrayList();
        // Every tracker URL gets its own handler bound to the shared visibility tracker; with no
        // trackers the handler list stays empty.
        if (impressionTrackers != null) {
            Iterator iterator = impressionTrackers.iterator();
            while (iterator.hasNext()) {
                String trackerUrl = (String) iterator.next();
                ImpressionHandler impressionHandler = ImpressionHandler.create(trackerUrl, visibilityTracker);
                impressionHandlers.add(impressionHandler);
            }
        }
        this.view = view;
        // The listener reads link and adEventsListener at click time, so a later change to either
        // still takes effect.
        initClickListener();
        view.setOnClickListener(clickListener);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(cleanupTask);
        return true;
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link no click tracker is fired and the events listener is not told
                // about the click.
                if (link == null) {
                    if (RFMLog.canLogDebug()) {
                        RFMLog.d("RFMNativeAdResponse", "native", "Failed to set click trackers, information unavailable");
                    }
                    return;
                }
                // Trackers are submitted one by one; the events listener is called after
                // submission, not after the requests finish.
                Set clicktrackers = link.getClickTrackers();
                if (clicktrackers != null) {
                    Iterator iterator = clicktrackers.iterator();
                    while (iterator.hasNext()) {
                        String url = (String) iterator.next();
                        fireClickTracker(url);
                    }
                }
                if (adEventsListener != null) {
                    adEventsListener.onAdWasClicked();
                }
            }
        };
    }

    /**
     * Submits a fetch of the URL to the shared executor without waiting for its result. A failure
     * to submit is logged and swallowed, so the remaining trackers in the click loop still fire.
     */
    private void fireClickTracker(String url) {
        FetchURLTask task = new FetchURLTask(url, null, null);
        try {
            RFMExecutorService.instance().getExecutorService().submit(task);
            RFMLog.d("RFMNativeAdResponse", "loadurl", "Fired Click Tracker");
        } catch (Exception e) {
            RFMLog.e("RFMNativeAdResponse", "adTracking", "Failed to fire tracking URLs" + e.getMessage() + e.getCause());
        }
    }


    public RFMNativeAssets.Video getVideo() {
        return nativeAssets != null ? nativeAssets.getVideo() : null;
    }

    /**
     * True only when assets were parsed and they include a video asset.
     */
    public boolean hasVideo() {
        return nativeAssets != null && nativeAssets.getVideo() != null;
    }

    /**
     * Each step checks for null, so this works when nothing is registered. Impression handlers and
     * the events listener are kept; the next registerView replaces them.
     */
    public void unregisterView() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        if (visibilityTracker != null) {
            visibilityTracker.release();
            visibilityTracker = null;
        }
        view = null;
    }

    /**
     * Asset teardown runs first. Any exception it raises is logged and cleanup continues; that
     * includes the case where no assets were parsed and nativeAssets is null.
     */
    public void destroy() {
        try {
            nativeAssets.destroy();
        } catch (Exception ex) {
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMNativeAdResponse", "native", "Failed while cleaning video view " + ex.getMessage());
            }
        }
        unregisterView();
        if (visibilityTracker != null) {
            visibilityTracker.release();
        }
        if (clickListener != null) {
            clickListener = null;
        }

        if (adEventsListener != null) {
            adEventsListener = null;
        }

    }

    /**
     * Cleanup of Native AdResponse
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Marks the response destroyed and drops every view, listener and tracker reference;
            // unlike destroy, it leaves the native assets and their downloads alone.
            destroyed = true;
            view = null;
            adEventsListener = null;

            if (visibilityTracker != null) {
                visibilityTracker.release();
                visibilityTracker = null;
            }
            clickListener = null;
            impressionTrackers = null;
            impressionHandlers = null;
            if (adChoiceIconImage != null) {
                adChoiceIconImage = null;
            }
        }
    };

    /**
     * Will cache any video assets associated with the native response. If required
     *
     * @param context        Activity / Application context.
     * @param cacheListener  A callback listener for caching notifications, success / failure
     */
    public void preCacheVideo(@NonNull Context context, @NonNull VideoCacheListener cacheListener) {

        // Requires that the response parsed an 'assets' array, since nativeAssets is dereferenced
        // without a null check.
        nativeAssets.cacheVideo(context, cacheListener);

    }

    /**
     * Will cache any image assets associated with the native response. If required
     *
     * @param context        Activity / Application context.
     * @param cacheListener  A callback listener for caching notifications, success / failure
     */
    public void preCacheImages(@NonNull Context context, @NonNull ImageCacheListener cacheListener) {

        // Same precondition as preCacheVideo: nativeAssets must be non-null.
        nativeAssets.preCacheImages(context, cacheListener);


    }


}
