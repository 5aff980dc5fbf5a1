/*
 * Holds the parsed assets of a native ad and caches their media. parseAssets walks the JSON
 * 'assets' array and keeps a single title and video, plus data and image assets in maps keyed by
 * their integer type. The nested Link, Title, Image, Video and AssetData types carry each asset's
 * values and optional click link. preCacheImages gathers the icon, main and logo URLs, hands them
 * to AdHelper and writes the returned cache paths back into the Image objects. cacheVideo
 * downloads the video through a DownloadStreamTask and records its local path; imageCacheState and
 * downloadTask stop a second image or video caching run from starting while one is in progress.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.syrodex.sdk.vast.views.RFMNativeMediaView;
import com.syrodex.util.AdHelper;
import com.syrodex.util.CacheCriteria;
import com.syrodex.util.DownloadStreamTask;
import com.syrodex.util.ImageCacheListener;
import com.syrodex.util.RFMAsyncTask;
import com.syrodex.util.RFMLog;
import com.syrodex.util.TaskResponseHandler;
import com.syrodex.util.VideoCacheListener;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RFM's response is a mix of main assets and extended extra information.
 * RFMNativeAssets stores image and data assets in maps by asset type; the title and the video are kept
 * in their own fields.
 * <p>
 * To get an asset by type, use the methods appearing below. Example use is RFMNativeAssets.getImage(RFMNativeAssets.IMAGE_LOGO)
 * to access the logo image asset.
 * You can access all the asset maps by calling RFMNativeAssets.getAllImages()
 * <p>
 * Please note that the map may return a null for any assets which are missing from the response.
 */

public class RFMNativeAssets {

    public static final String LOG_TAG = "RFMNativeAssets";

    /**
     * Data type codes as sent in a data asset's 'type'; they are the keys of dataAssetsByType.
     */
    public static final int DATA_SPONSORED = 1;
    public static final int DATA_DESC = 2;
    public static final int DATA_RATING = 3;
    public static final int DATA_LIKES = 4;
    public static final int DATA_DOWNLOADS = 5;
    public static final int DATA_PRICE = 6;
    public static final int DATA_SALEPRICE = 7;
    public static final int DATA_PHONENUMBER = 8;
    public static final int DATA_ADDRESS = 9;
    public static final int DATA_DESCRIPTION2 = 10;
    public static final int DATA_DISPLAYURL = 11;
    public static final int DATA_CTA = 12;

    /**
     * Image type codes as sent in an img asset's 'type'; they key imagesByType, a separate map, so
     * sharing values with the DATA_ codes causes no clash.
     */
    public static final int IMAGE_ICON = 1;
    public static final int IMAGE_LOGO = 2;
    public static final int IMAGE_MAIN = 3;


    private Title adTitle;
    private Video video;

    /**
     * Both maps use autoboxed Integer keys; a later asset with the same type replaces an earlier
     * one.
     */
    private Map imagesByType = new HashMap();
    private Map dataAssetsByType = new HashMap();

    /**
     * To hold and manage state through image caching
     */
    private int imageCacheState = 0;
    /**
     * To hold and manage state through video download and caching of assets, and faciliate
     * cancellation when the Native ad asset is destroyed.
     */
    DownloadStreamTask downloadTask;
    /**
     * Start time of the latest video download, used only to log elapsed seconds in the download
     * callback.
     */
    private long cacheStartTime = 0;


    public Title getAdTitle() {
        return adTitle;
    }

    public Video getVideo() {
        return video;
    }

    private void setAdTitle(Title adTitle) {
        this.adTitle = adTitle;
    }

    /**
     * Wrapped in try so that a failed put is only printed and parsing goes on.
     */
    private void putImage(int assetType, Image image) {
        try {
            imagesByType.put(assetType, image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putDataAsset(int assetType, AssetData assetData) {
        try {
            dataAssetsByType.put(assetType, assetData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns an object even if every entry
     * failed. Each entry is parsed in its own try, so one malformed asset is logged and skipped
     * without losing the rest. An entry is read as the first of title, data, img or video that it
     * contains. Example: [{"title":{"text":"Hi"}},{"img":{"type":"3","url":"u"}}] yields title
     * "Hi" and an image stored under IMAGE_MAIN.
     */
    static RFMNativeAssets parseAssets(JSONArray assetsArray) {
        if (assetsArray == null || assetsArray.length() == 0)
            return null;
        RFMNativeAssets assets = new RFMNativeAssets();
        for (int assetIndex = 0; assetIndex < assetsArray.length(); assetIndex++) {
            try {
                JSONObject assetObject = assetsArray.getJSONObject(assetIndex);
                if (assetObject == null) {
                    continue;
                }
                // An entry-level link is attached to whichever asset the entry holds; a malformed
                // link object yields null instead of failing the entry.
                Link link = null;
                if (assetObject.has("link")) {
                    link = Link.parseLink(assetObject.getJSONObject("link"));
                }

                if (assetObject.has("title")) {
                    JSONObject titleObject = assetObject.getJSONObject("title");
                    String title = titleObject.getString("text");
                    assets.setAdTitle(new Title(title, link));
                    // Only one title is kept, so a later title entry overwrites an earlier one.
                    continue;
                }
                if (assetObject.has("data")) {
                    JSONObject dataObject = assetObject.getJSONObject("data");
                    String dataValue = null;
                    // Type defaults to 2, DATA_DESC, when 'type' is absent. A non-numeric type
                    // makes parseInt throw and the entry is skipped. The value stays null when
                    // 'value' is missing.
                    int dataType = 2;
                    if (dataObject.has("value"))
                        dataValue = dataObject.getString("value");
                    if (dataObject.has("type"))
                        dataType = Integer.parseInt(dataObject.getString("type"));
                    assets.putDataAsset(dataType, new AssetData(dataValue, link, dataType));
                    continue;
                }

                if (assetObject.has("img")) {
                    JSONObject imageObject = assetObject.getJSONObject("img");
                    // Defaults to IMAGE_ICON. The type string is parsed here for the map key and
                    // is also kept as text inside the Image.
                    int imageType = 1;
                    if (imageObject.has("type"))
                        imageType = Integer.parseInt(imageObject.getString("type"));
                    Image image = Image.parseImage(imageObject, link);
                    if (image != null) {
                        assets.putImage(imageType, image);
                    }
                    continue;
                }

                if (assetObject.has("video")) {
                    JSONObject videoObject = assetObject.getJSONObject("video");
                    String vastTagUri = null;
                    // A video entry without 'vasttag' is ignored. With one, the Video starts with
                    // an empty URL and no cached path; setUrl can replace the URL later.
                    if (videoObject != null && videoObject.has("vasttag")) {
                        vastTagUri = videoObject.getString("vasttag");
                        assets.setVideo(new Video("", null, vastTagUri, null, link));
                    }
                }

            } catch (Exception e) {
                if (RFMLog.canLogVerbose())
                    e.printStackTrace();
            }

        }
        return assets;
    }

    /**
     * Returns the data asset associated with the given asset type if found, null otherwise
     *
     * @param asset_data_type Asset data type, one of the DATA_ constants
     */
    public RFMNativeAssets.AssetData<String> getDataAsset(int asset_data_type) {
        // Unchecked cast; parseAssets stores either a String or null as the value.
        return dataAssetsByType != null ? (RFMNativeAssets.AssetData<String>) dataAssetsByType.get(asset_data_type) : null;
    }

    /**
     * Returns the image asset associated with the given asset type if found, null otherwise
     *
     * @param asset_img_type Image asset type, one of the IMAGE_ constants
     */
    public RFMNativeAssets.Image getImage(int asset_img_type) {
        return (imagesByType != null) ? (RFMNativeAssets.Image) imagesByType.get(asset_img_type) : null;
    }

    public RFMNativeAssets.Title getTitle() {
        return adTitle;
    }

    /**
     * Returns all the data assets in the response, indexed by data asset type
     */
    public Map<Integer, AssetData<String>> getAllDataAssets() {
        // Returns the live map, not a copy, so a caller's changes affect this object.
        return dataAssetsByType;
    }

    /**
     * Returns all the image assets in the resposne, indexed by type
     */
    public Map<Integer, Image> getAllImages() {
        return imagesByType;
    }

    /**
     * Click destination for an asset or the whole ad: a URL, an optional fallback and the tracker
     * URLs that RFMNativeAdResponse fires on click.
     */
    public static class Link {

        private String url;
        private String fallbackUrl;

        private Set clickTrackers;

        public String getURL() {
            return url;
        }

        public String getFallbackURL() {
            return fallbackUrl;
        }

        public Set<String> getClickTrackers() {
            return clickTrackers;
        }

        Link(String url, String fallbackUrl, Set clickTrackers) {
            this.url = url;
            this.fallbackUrl = fallbackUrl;
            this.clickTrackers = clickTrackers;
        }

        /**
         * Missing keys leave url or fallback null and the tracker set empty rather than null. Any
         * read error, such as a non-array 'clicktrackers', makes the whole link null. Duplicate
         * tracker URLs collapse into one set entry.
         */
        static Link parseLink(JSONObject linkObject) {
            if (linkObject == null) {
                return null;
            }
            String url = null, fallbackUrl = null;
            Set trackers = new HashSet();
            try {
                if (linkObject.has("url"))
                    url = linkObject.getString("url");
                if (linkObject.has("fallback"))
                    fallbackUrl = linkObject.getString("fallback");

                if (linkObject.has("clicktrackers")) {
                    JSONArray clickTrackerArray = linkObject.getJSONArray("clicktrackers");
                    for (int i = 0; i < clickTrackerArray.length(); i++) {
                        trackers.add(clickTrackerArray.getString(i));
                    }
                }

            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                } else {
                    if (RFMLog.canLogDebug())
                        RFMLog.d("Native", "native", "Failed to parse link information from RFM native response, " + e.getMessage());
                }
                return null;
            }
            return new Link(url, fallbackUrl, trackers);
        }
    }

    public static class Title {

        private final Link link;
        private final String text;

        public Title(String text, Link link) {
            this.text = text;
            this.link = link;
        }

        public String getTitle() {
            return text;
        }

        public Link getLink() {
            return link;
        }

    }


    /* An image asset of the ad, such as an icon, logo or main image. */
    public static class Image {

        private final Link link;
        private final int width;
        private final int height;
        private final String url;
        private String cachedUrl;

        private final String type;


        Image(String url, String cachedUrl, int width, int height, String type, Link link) {
            this.url = url;
            this.cachedUrl = cachedUrl;
            this.width = width;
            this.height = height;
            this.type = type;
            this.link = link;
        }

        public String getUrl() {
            return url;
        }

        public String getCachedUrl() {
            return cachedUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getType() {
            return type;
        }

        public Link getLink() {
            return link;
        }

        public void setCachedUrl(String cachedUrl) {
            this.cachedUrl = cachedUrl;
        }



        /**
         * Parses and returns the image asset provided in the JSONObject.
         */
        static Image parseImage(JSONObject imgObj, Link link) {

            // Every field is optional: width and height default to 0, url to null and type to an
            // empty string. An unreadable value keeps its default and is only logged, except type,
            // which falls back to the IMAGE_ICON code "1". JSONObject.getString returns numbers as
            // text, so "w":100 gives 100, while "w":"100.5" fails parseInt and stays 0.
            String imagetype = "";
            String url = null;
            int w = 0, h = 0;
            if (imgObj == null) {
                return null;
            }

            if (imgObj.has("w")) {
                try {
                    w = Integer.parseInt(imgObj.getString("w"));
                } catch (Exception e) {
                    RFMLog.d("RFMNativeAssets", "native", "Width information missing from Image asset " + e.getMessage());
                }

            }
            if (imgObj.has("h")) {
                try {
                    h = Integer.parseInt(imgObj.getString("h"));
                } catch (Exception e) {
                    RFMLog.d("RFMNativeAssets", "native", "Height information missing from Image asset " + e.getMessage());
                }
            }
            if (imgObj.has("url")) {
                try {
                    url = imgObj.getString("url");

                } catch (Exception e) {
                    RFMLog.d("RFMNativeAssets", "native", "URL information missing from Image asset " + e.getMessage());
                }
            }
            if (imgObj.has("type")) {
                try {
                    imagetype = imgObj.getString("type");
                } catch (Exception e) {
                    RFMLog.d("RFMNativeAssets", "native", "Image type information missing from Image asset, image will be set as icon " + e.getMessage());
                    imagetype = Integer.toString(IMAGE_ICON);
                }
            }
            // cachedUrl starts null and is filled in by updateCachedImageUrls after image caching.
            return new Image(url, null, w, h, imagetype, link);

        }


    }

    /**
     * A video asset described by a VAST tag. url and cachedUrl can be changed so that caching can
     * fill them in. mediaView holds whatever view gets attached, and destroy casts it to
     * RFMNativeMediaView.
     */
    public static class Video {

        private String url;
        private String cachedUrl;

        private final String vastTag;

        private Object mediaView;
        private final Link link;


        public Video(String url, String cachedUrl, String vastTag, Object mediaView, Link link) {
            this.url = url;
            this.cachedUrl = cachedUrl;
            this.vastTag = vastTag;
            this.mediaView = mediaView;
            this.link = link;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getCachedUrl() {
            return cachedUrl;
        }

        public void setCachedUrl(String cachedUrl) {
            this.cachedUrl = cachedUrl;
        }

        public void setMediaView(Object mediaView) {
            this.mediaView = mediaView;
        }

        public String getVastTag() {
            return vastTag;
        }

        public Object getMediaView() {
            return mediaView;
        }

        public Link getLink() {
            return link;
        }
    }


    /**
     * The value is stored as Object and cast to T on read without any check.
     */
    public static class AssetData<T> {

        private final Object value;
        private final int type;
        private final Link link;

        public T getValue() {
            return (T) value;
        }

        public Link getLink() {
            return link;
        }

        public int getType() {
            return type;
        }

        AssetData(Object value, Link link, int type) {
            this.value = value;
            this.link = link;
            this.type = type;
        }
    }


    /**
     * Cancels this object's video download first, then calls AdHelper.cancelAllDownloaderTasks,
     * then destroys the media view. A failing cancel is only logged, but an exception from the
     * media view step reaches the caller.
     */
    public void destroy() throws Exception {
        if (downloadTask != null) {
            try {
                downloadTask.cancel(true);
            } catch (Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d(LOG_TAG, "cache", "Failed to cancel video download task " + e.getMessage());
                }

            }
        }
        AdHelper.cancelAllDownloaderTasks();


        // The stored media view must be an RFMNativeMediaView, or the cast throws
        // ClassCastException.
        if (video != null && video.getMediaView() != null) {
            ((RFMNativeMediaView) video.getMediaView()).destroy();
        }
    }


    /**
     * Caches the video asset and notifies the callback listener
     *
     * @param context       Activity / Application context
     * @param cacheListener Callback listener for notifications
     */
    void cacheVideo(Context context, VideoCacheListener cacheListener) {

        /**
         * Check if there's a video to cache
         */
        if (video == null) {
            // With no video the listener is told at once and nothing is downloaded.
            if (RFMLog.canLogDebug()) {
                RFMLog.d(LOG_TAG, "cache", "No video available to cache");
            }
            if (cacheListener != null) {
                cacheListener.onVideoFailedToCache("No video available to cache");
            }
            return;
        }
        /**
         * Check if the video was already cached
         */
        String videoUrl = video.getUrl();
        String videoCachePath = video.getCachedUrl();

        // A cached path is reused only while its file still exists; otherwise, or if the check
        // throws, the video is downloaded again. On reuse the listener gets a one-entry map from
        // video URL to path.
        if (videoCachePath != null) {
            try {
                boolean exists = new File(videoCachePath).exists();
                if (exists) {
                    if (RFMLog.canLogDebug()) {
                        RFMLog.d(LOG_TAG, "cache", "Video asset already cached");
                    }
                    if (cacheListener != null) {
                        Map locations = new HashMap();
                        locations.put(videoUrl, videoCachePath);
                        cacheListener.onVideoCached(locations);
                    }
                    return;
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose())
                    e.printStackTrace();
            }

        }

        cacheVideoUrl(videoUrl, context, cacheListener);

    }

    private void cacheVideoUrl(String url, Context context, VideoCacheListener cacheListener) {

        // A null URL fails at once, before cacheStartTime or downloadTask are touched.
        if (url == null) {
            if (cacheListener != null) {
                cacheListener.onVideoFailedToCache("Invalid video URI, failed to cache video");
            }
            return;
        }
        cacheStartTime = System.currentTimeMillis();
        // Download settings: data is cached with type 1 and expires after 7,200,000 ms. It is
        // keyed by the URL's hashCode as decimal text and capped at 5,242,880 bytes.
        final CacheCriteria cacheCriteria = new CacheCriteria();
        cacheCriteria.setCacheData(true);
        cacheCriteria.setCacheDataType(1);
        cacheCriteria.setCacheExpiry(2 * 60 * 60 * 1000l);//Cache for 2 hours
        cacheCriteria.setCacheKey(Integer.toString(url.hashCode()));
        cacheCriteria.setMaxAllowedSize(5 * 1024 * 1024);
        /**
         * Check if another video is download, do not continue if another ad is being cached
         */

        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Only one download per object: while the earlier task is not FINISHED, the new
            // request fails through the listener instead of waiting.
            if (RFMLog.canLogDebug()) {
                RFMLog.d(LOG_TAG, "cache", "Video caching already in progess");
            }
            if (cacheListener != null) {
                cacheListener.onVideoFailedToCache("Video caching already in progess");
            }
            return;
        }

        // The context goes in through a WeakReference, so the task does not keep it alive. The
        // handler expects responseData to map cache keys to saved file paths.
        downloadTask = new DownloadStreamTask(url, null, new WeakReference<>(context), cacheCriteria, new TaskResponseHandler() {
            @Override
            public void onTaskCompleted(String responseURL, Object responseData, String throwable) {
                /**
                 * If the response was not null, proceed with cache
                 */
                if (throwable != null || responseData == null) {
                    // A download error or empty result reaches the listener as a failure and
                    // leaves the video's cached path unchanged.
                    if (RFMLog.canLogDebug()) {
                        RFMLog.v("CacheVideoTask", "adRequestStatus", "Failed to download video from URL = " + responseURL + ", in " + (System.currentTimeMillis() - cacheStartTime) / 1000 + " with error = " + throwable);
                    }
                    if (cacheListener != null) {
                        cacheListener.onVideoFailedToCache("Failed to download video from URL = " + responseURL);
                    }

                } else {
                    // The path is looked up with the same hashCode key used in cacheCriteria, so a
                    // URL whose hashCode is -42 is found under "-42". The listener is called
                    // before setCachedUrl, so during the callback getCachedUrl does not yet show
                    // the new path. A non-map result throws and is reported as a failure.
                    Map ckMap = (Map) responseData;
                    try {
                        String checksumKey = Integer.toString(url.hashCode());
                        String path = (String) ckMap.get(checksumKey);
                        RFMLog.v("CachevideoTask", "adRequestStatus", "Download video complete and cached " + checksumKey + " | Saved to location " + path + ", in " + (System.currentTimeMillis() - cacheStartTime) / 1000);
                        if (cacheListener != null) {
                            Map locations = new HashMap();
                            locations.put(url, path);
                            cacheListener.onVideoCached(locations);
                        }
                        video.setCachedUrl(path);
                    } catch (Exception e) {
                        if (RFMLog.canLogVerbose()) {
                            e.printStackTrace();
                        }
                        if (cacheListener != null) {
                            cacheListener.onVideoFailedToCache("Failed to download video from URL = " + responseURL);
                        }

                    }
                }

            }
        });

        try {
            // If the task cannot be started, the error is logged and reported to the listener.
            RFMAsyncTask.executeOnExecutor(downloadTask, new String[]{});
        } catch (Exception e) {
            if (RFMLog.canLogVerbose())
                e.printStackTrace();
            if (cacheListener != null) {
                cacheListener.onVideoFailedToCache("Failed to cache video, unexpected error " + e.getMessage());
            }
        }
    }

    /**
     * Caches all the image assets and notifies the callback listener
     *
     * @param context       Activity / Application context
     * @param cacheListener Callback listener for notifications
     */
    public void preCacheImages(@NonNull Context context, @NonNull ImageCacheListener cacheListener) {
        // State 1 means an image caching run is in progress, and a second call fails at once
        // rather than queuing. Both callbacks below reset the state to 0.
        if (imageCacheState == 1) {
            RFMLog.d(LOG_TAG, "cache", "Image Caching in progress, ImageCacheListener callback methods will notify on status");
            if (cacheListener != null) {
                cacheListener.onImagesFailedToCache("Image caching already in progess");
            }
            return;
        }

        // URLs are gathered before the state is set, so a throw here leaves the state unchanged.
        List imageUrls = collectImageUrls();

        imageCacheState = 1;

        // Paths are written into the images before the state is cleared and the caller notified,
        // so the caller already sees getCachedUrl filled in.
        AdHelper.cacheImages(context, imageUrls, new ImageCacheListener() {
            @Override
            public void onImagesCached(Map urlToCachePath) {

                updateCachedImageUrls(urlToCachePath);
                imageCacheState = 0;
                cacheListener.onImagesCached(urlToCachePath);

            }

            @Override
            public void onImagesFailedToCache(String failureMessage) {
                imageCacheState = 0;
                cacheListener.onImagesFailedToCache(failureMessage);
            }
        });


    }

    /**
     * Collects all image URL's ready to be cached into a list
     */
    List collectImageUrls() {
        // Order is icon, main, logo; missing types are skipped, but an image whose URL is null
        // still adds a null entry.
        ArrayList list = new ArrayList();
        if (getImage(IMAGE_ICON) != null) {
            list.add(getImage(IMAGE_ICON).getUrl());
        }
        if (getImage(IMAGE_MAIN) != null) {
            list.add(getImage(IMAGE_MAIN).getUrl());
        }
        if (getImage(IMAGE_LOGO) != null) {
            list.add(getImage(IMAGE_LOGO).getUrl());
        }
        return list;
    }

    /**
     * Updates all availble image asset locations with the cached image path.
     *
     * @param imageNameToPath Image URL to cached path
     */
    private synchronized void updateCachedImageUrls(Map imageNameToPath) {
        // Every stored image gets the path mapped from its URL, or null when its URL is absent. A
        // partial result therefore clears earlier paths for the missing images. Errors are caught
        // and only logged.
        if (imageNameToPath == null) {
            return;
        }

        try {
            Map<Integer, Image> imageMap = getAllImages();
            for (Integer imageType : imageMap.keySet()) {
                Image image = imageMap.get(imageType);
                String path = (String) imageNameToPath.get(image.getUrl());
                image.setCachedUrl(path);

            }
            if (RFMLog.canLogVerbose()) {
                RFMLog.d(LOG_TAG, "cache", "Updated native assets with cached image locations");
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                RFMLog.d(LOG_TAG, "cache", "Failed to update native assets with cached image locations");
            }
        }

    }


    /**
     * Source-only IntDef that lets lint check int parameters against the image type codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({IMAGE_ICON, IMAGE_LOGO, IMAGE_MAIN})
    public @interface IMAGE_ASSET {

    }

    /**
     * Source-only IntDef that lets lint check int parameters against the data type codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DATA_ADDRESS, DATA_CTA, DATA_DESC, DATA_DESCRIPTION2, DATA_DISPLAYURL, DATA_DOWNLOADS, DATA_LIKES, DATA_PHONENUMBER, DATA_PRICE, DATA_RATING, DATA_SALEPRICE, DATA_SPONSORED})
    public @interface DATA_ASSET {

    }


}
