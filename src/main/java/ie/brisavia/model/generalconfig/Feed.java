/*
 * Feed holds the feed settings read from JSON: a URL, an article cap, a page size, a provider
 * array and an optional flag for hiding section labels. getPageSize falls back to the article cap
 * when no positive page size is set. The providers are sorted once through
 * ProviderUtilsKt.sortProviders on the first getProviders call and cached. Arrays supplied by JSON
 * and by the constructor get the same treatment.
 */
package ie.brisavia.model.generalconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.util.ProviderUtilsKt;

public class Feed {

    @JsonProperty("feedUrl")
    private String mFeedUrl = "";

    @JsonProperty("maxArticles")
    private int mMaxArticles;

    @JsonProperty("pageSize")
    private int mPageSize = 0;

    @JsonProperty("providers")
    private Provider[] mProviders = null;

    /**
     * Not JSON-mapped; stays false until the first getProviders call.
     */
    private boolean mProvidersProcessed = false;

    @JsonProperty("hideArticleSectionLabels")
    private Boolean mHideArticleSectionLabels = null;

    public Feed() {
    }

    public Feed(String feedUrl, int maxArticles, int pageSize, Provider[] providers) {
        mFeedUrl = feedUrl;
        mMaxArticles = maxArticles;
        mPageSize = pageSize;
        mProviders = providers;
    }

    public String getFeedUrl() {
        return mFeedUrl;
    }

    public int getMaxArticles() {
        return mMaxArticles;
    }

    public int getPageSize() {
        // Example: with pageSize 0 and maxArticles 50 the result is 50; with pageSize 20 it is 20.
        // A negative pageSize also falls back to maxArticles.
        return mPageSize > 0 ? mPageSize : mMaxArticles;
    }

    public Provider[] getProviders() {
        if (!mProvidersProcessed) {
            // The sorted result replaces the stored array, and the flag stops later calls from
            // sorting again.
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }

        return mProviders;
    }

    public Boolean getHideArticleSectionLabels() {
        return mHideArticleSectionLabels;
    }

    public void setHideArticleSectionLabels(Boolean hideArticleSectionLabels) {
        mHideArticleSectionLabels = hideArticleSectionLabels;
    }
}
