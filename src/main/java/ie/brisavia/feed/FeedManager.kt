/*
 * Pages through a section's feeds one at a time, turning each page of articles into list item
 * providers and inserting the configured ad, widget and header providers at their 1-based
 * positions. fetchMore picks the current fetcher, skipping completed ones, and starts its next
 * page. The response is first preprocessed (native articles removed, duplicates dropped, trimmed
 * to maxArticles), then turned into providers that are appended to fetchedProviders and passed to
 * the event listener. currentFetcherIndex, currentFetcherProvidersCount, totalFetchedArticlesCount
 * and fetchedProviders carry state between pages. finish releases the listener and the providers
 * when the list is gone.
 */
package ie.brisavia.feed

import android.content.Context
import android.util.Log
import com.android.volley.VolleyError
import ie.brisavia.feed.FeedFetcher.FeedListener
import ie.brisavia.feed.FeedFetcher.FeedResponse
import ie.brisavia.manager.OutbrainManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.provider.BannerProviderModel
import ie.brisavia.model.generalconfig.provider.GoogleSponsoredArticleProviderModel
import ie.brisavia.model.generalconfig.provider.HomeDeliverySubscribeProviderModel
import ie.brisavia.model.generalconfig.provider.MpuProviderModel
import ie.brisavia.model.generalconfig.provider.OutbrainProviderModel
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.model.generalconfig.provider.SponsoredArticleProviderModel
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel
import ie.brisavia.model.generalconfig.provider.SubSectionProviderModel
import ie.brisavia.model.generalconfig.provider.TaboolaProviderModel
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.ArticleListUtils
import ie.brisavia.util.GrapeshotUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.WidgetUtils
import ie.brisavia.util.datastructure.MPUAd
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.BannerProvider
import ie.brisavia.widget.listitemprovider.GoogleSponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.MpuAdProvider
import ie.brisavia.widget.listitemprovider.OutbrainProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.SubSectionHeaderProvider
import ie.brisavia.widget.listitemprovider.SubSectionProvider
import ie.brisavia.widget.listitemprovider.TaboolaProvider
import ie.brisavia.widget.listitemprovider.WidgetProvider
import java.util.ArrayList
import java.util.Date

class FeedManager(section: Section, config: Sections, context: Context) {
    val section: Section
    val config: Sections
    private val TAG = "FeedManager"
    private val context: Context
    /**
     * One fetcher per entry of section.feeds, in config order; currentFetcherIndex points at the
     * one being paged.
     */
    private var feedFetchers: ArrayList<FeedFetcher>
    private var currentFetcherIndex = 0
    private var outbrainManager: OutbrainManager
    private var altetraSegmentsFetcher: AltetraSegmentsFetcher
    private var sponsoredArticleManager: SponsoredArticleFetcher
    private var eventListener: FeedEventListener? = null
    fun setEventListener(listener: FeedEventListener?) { eventListener = listener }
    /**
     * Every provider handed out so far, across all feeds; its size is the offset for section-level
     * provider positions, and deduplication checks new articles against it.
     */
    private val fetchedProviders: ArrayList<ListItemProvider<*>> = ArrayList()
    /**
     * Items (articles plus inserted providers) produced by the current feed; reset to 0 when
     * moving to the next fetcher and used as the offset for feed-level provider positions.
     */
    private var currentFetcherProvidersCount = 0
    /**
     * Articles kept after preprocessing, across all feeds, compared against section.maxArticles.
     */
    private var totalFetchedArticlesCount = 0

    /**
     * Open with empty defaults so a listener overrides only the callbacks it needs.
     */
    open class FeedEventListener {
        open fun onProvidersFetched(providers: Array<ListItemProvider<*>>, feedPosition: Int, page: Int, fromCache: Boolean) {}
        open fun onFetchError(error: VolleyError?) {}
    }

    /**
     * Epoch milliseconds of the last non-empty page delivered; null until the first one.
     */
    var lastUpdateTime: Long? = null

    init {
        this.section = section
        this.config = config
        // Keeps the application context so the manager does not hold on to the caller's context.
        this.context = context.applicationContext
        feedFetchers = ArrayList()
        outbrainManager = OutbrainManager(section, context)
        // Must run after section is assigned, because getSponsoredArticleCount reads
        // section.providers and section.feeds.
        sponsoredArticleManager = SponsoredArticleFetcher(section.sponsoredArticlesFeedUrl, getSponsoredArticleCount())
        altetraSegmentsFetcher = AltetraSegmentsFetcher()

        initialiseFetchers()
    }

    private fun initialiseFetchers() {
        // With null or empty feeds the list stays empty, so fetchMore returns false on its first
        // call.
        if (section.feeds != null && section.feeds.isNotEmpty()) {
            for (feed in section.feeds) {
                feedFetchers.add(FeedFetcher(feed))
            }
        }
    }

    fun finish() {
        for (feedFetcher in feedFetchers) {
            feedFetcher.removed = true
        }

        // Responses still in flight use eventListener?., so after this they reach no listener.
        eventListener = null

        // clear to free memory
        for (provider in fetchedProviders) {
            provider.remove()
        }

        fetchedProviders.clear()
    }

    /**
     * Returns true while a request is in flight or has just been started, and false once every
     * fetcher is complete or the maxArticles limit is reached.
     */
    fun fetchMore(): Boolean {
        var currentFetcher = feedFetchers.getOrNull(currentFetcherIndex)
        // Avoids a second concurrent request on the same fetcher; the caller is told more data is
        // coming.
        if (currentFetcher != null && currentFetcher.fetching) {
            // feed still coming data
            return true
        } else {
            // Skips completed fetchers, resetting the per-feed count at each step, e.g. with
            // fetchers [A complete, B not] the index moves from 0 to 1.
            while (currentFetcher?.isComplete() == true) {
                currentFetcherIndex++
                currentFetcher = feedFetchers.getOrNull(currentFetcherIndex)
                currentFetcherProvidersCount = 0
            }
        }

        if (currentFetcher == null) {
            return false
        } else {
            val remainingArticles = getRemainingArticles()

            // Null means no limit; e.g. maxArticles 30 with 30 already fetched gives 0, so no
            // request is made.
            if (remainingArticles != null && remainingArticles <= 0) {
                return false
            }

            // Captured so the log and listener report the feed and page of this request even if
            // currentFetcherIndex moves on before the response arrives.
            val feedFetcherIndex = currentFetcherIndex
            val feed = currentFetcher
            val feedPage = currentFetcher.currentPage
            currentFetcher.fetchNextArticles(object : FeedListener {
                override fun preProcessFeedResponse(response: FeedResponse) {
                    this@FeedManager.preProcessFeedResponse(response, remainingArticles)
                }

                override fun onFeedResponse(response: FeedResponse) {
                    Log.i(TAG, "onFeedResponse: feed=$feedFetcherIndex, page=$feedPage, success=${!response.hasError}, hasArticles=${response.articleList.isNotEmpty()}, cache=${response.fromCache}")

                    if (!response.hasError) {
                        // A page left empty after preprocessing is reported as an error with a
                        // null VolleyError, and no providers are added.
                        if (response.articleList.isEmpty()) {
                            eventListener?.onFetchError(null)
                        } else {
                            val providers = getProvidersForFeedResponse(response, feed)
                            // This is the fetchedProviders list itself; adding only after
                            // getProvidersForFeedResponse keeps fetchedProviders.size at the item
                            // count before this page while section positions are computed.
                            val keyDataLayer = getFetchedProviders()

                            keyDataLayer.addAll(providers)
                            eventListener?.onProvidersFetched(providers.toTypedArray(), feedFetcherIndex, feedPage, response.fromCache)

                            lastUpdateTime = Date().time
                        }
                    } else {
                        eventListener?.onFetchError(response.error)
                    }
                }
            })
            return true
        }
    }

    fun getFetchedProviders(): ArrayList<ListItemProvider<*>> {
        return fetchedProviders
    }

    private fun getRemainingArticles(): Int? {
        // A null or non-positive maxArticles means unlimited; e.g. maxArticles 50 with 20 fetched
        // returns 30.
        val maxArticles = section.maxArticles ?: -1
        return if (maxArticles > 0) (maxArticles - totalFetchedArticlesCount) else null
    }

    /**
     * Trimming comes after removal and deduplication, so dropped articles do not use up the limit;
     * e.g. remaining 5 with 8 surviving articles keeps the first 5.
     */
    private fun preProcessFeedResponse(response: FeedResponse, remainingArticles: Int?) {
        removeSponsoredArticlesFromResponse(response)
        deduplicateFeedResponse(response)

        if (remainingArticles != null && response.articleList.size > remainingArticles) {
            response.articleList = ArrayList(response.articleList.subList(0, remainingArticles))
        }
    }

    /**
     * Counts only top-level SponsoredArticleProviderModel entries in the section and in each feed;
     * models nested as fallbacks are not counted.
     */
    private fun getSponsoredArticleCount(): Int {
        var sponsoredProvidersCount = 0

        if (section.providers != null) {
            for (provider in section.providers) {
                if (provider is SponsoredArticleProviderModel) {
                    sponsoredProvidersCount++
                }
            }
        }

        if (section.feeds != null) {
            for (feed in section.feeds) {
                if (feed.providers != null) {
                    for (provider in feed.providers) {
                        if (provider is SponsoredArticleProviderModel) {
                            sponsoredProvidersCount++
                        }
                    }
                }
            }
        }

        return sponsoredProvidersCount
    }

    /**
     * Builds one ArticleProvider per article, then inserts feed-level providers counted from the
     * start of the current feed and section-level providers counted from the start of the whole
     * list.
     */
    private fun getProvidersForFeedResponse(response: FeedResponse, feed: FeedFetcher): ArrayList<ListItemProvider<*>> {
        val providers = ArrayList<ListItemProvider<*>>()
        totalFetchedArticlesCount += response.articleList.size

        for (article in response.articleList) {
            // The feed's hideArticleSectionLabels wins when set; otherwise the section flag
            // applies.
            providers.add(ArticleProvider(article, response.feed.hideArticleSectionLabels ?: section.isHideArticleSectionLabels, section, config))
        }

        var feedPage = response.feed
        // When this page completes the feed, feed-level providers positioned past its end are
        // appended, so they are not lost once the next feed begins.
        addProviders(providers, feedPage.providers ?: arrayOf(), currentFetcherProvidersCount, feed.isComplete())
        // Section-level providers only get one extra slot at the end: a provider whose position is
        // exactly the next item.
        addProviders(providers, section.providers ?: arrayOf(), fetchedProviders.size, addProviderToEnd = true)
        // Includes inserted providers, so feed-level positions count list items, not articles.
        currentFetcherProvidersCount += providers.size

        return providers
    }

    /**
     * Positions are 1-based over the combined list and offset is the number of items before this
     * batch; e.g. offset 10 and position 13 give calculatedIndex 12 at batch index 2, and the
     * provider is inserted there, pushing later items down.
     */
    private fun addProviders(listItemProviders: ArrayList<ListItemProvider<*>>, providers: Array<Provider>, offset: Int, addAllRemainingProvidersToEnd: Boolean = false, addProviderToEnd: Boolean = false) {
        val providerList = ArrayList<Provider>()
        providerList.addAll(providers)
        // After an insert at index, the next pass revisits the displaced item at index + 1, so
        // providers with consecutive positions are both placed.
        forWithIndexAndElement(listItemProviders) { index, listItemProvider ->
            val calculatedIndex = offset + index

            for (provider in providerList) {
                if (provider.getPosition() != null && calculatedIndex == provider.getPosition() - 1) {
                    getProvider(provider, calculatedIndex)?.let {
                        listItemProviders.add(index, it)
                    }
                    // Each model is used at most once per call, even when getProvider returned
                    // null; the break stops iteration right after the list is modified.
                    providerList.remove(provider)
                    break
                }
            }
        }

        // An empty batch gets nothing appended.
        if (listItemProviders.size > 0) {
            if (addAllRemainingProvidersToEnd) {
                val endIndex = offset + listItemProviders.size
                for (provider in providerList) {
                    // Every remaining provider whose position lies at or beyond the end is
                    // appended, each built with the same position argument.
                    if (provider.getPosition() != null && endIndex <= provider.getPosition() - 1) {
                        getProvider(provider, offset + listItemProviders.size)?.let {
                            listItemProviders.add(listItemProviders.size, it)
                        }
                    }
                }
            } else if (addProviderToEnd) {
                // Only the first provider whose position is exactly the next slot is appended.
                for (provider in providerList) {
                    if (provider.getPosition() != null && provider.getPosition() - 1 == offset + listItemProviders.size) {
                        getProvider(provider, offset + listItemProviders.size)?.let {
                            listItemProviders.add(listItemProviders.size, it)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns null for unknown model types and when no widget matches, in which case the caller
     * inserts nothing; positionInSectionList is used only by MPU ads and passed on to sponsored
     * fallbacks.
     */
    internal fun getProvider(provider: Provider, positionInSectionList: Int): ListItemProvider<*>? {
        return when {
            provider is MpuProviderModel -> getMpuProvider(positionInSectionList)
            provider is TaboolaProviderModel -> TaboolaProvider(section)
            provider is OutbrainProviderModel -> OutbrainProvider(outbrainManager)
            provider is SubSectionHeaderProviderModel -> SubSectionHeaderProvider(provider)
            provider is SubSectionProviderModel -> SubSectionProvider(provider)
            provider is WidgetProviderModel -> getWidgetProvider(provider)
            provider is BannerProviderModel -> BannerProvider(provider, config.sections, section)
            provider is SponsoredArticleProviderModel -> {
                var providerFallback: ListItemProvider<*>? = null
                if (provider.hasFallback()) {
                    // The fallback is resolved recursively with the same position, so it can be
                    // any supported type.
                    providerFallback = getProvider(provider.fallbackProvider, positionInSectionList)
                }
                SponsoredArticleProvider(sponsoredArticleManager, section, config, providerFallback)
            }
            provider is GoogleSponsoredArticleProviderModel -> getGoogleSponsoredArticleProvider(provider)
            provider is HomeDeliverySubscribeProviderModel -> getHomeDeliveryProvider()
            else -> return null
        }
    }

    private fun getGoogleSponsoredArticleProvider(model: GoogleSponsoredArticleProviderModel): GoogleSponsoredArticleProvider {
        // Ad unit id built with the "home_list" slot name, as in getMpuProvider.
        val adUnitId = Utils.createAdUnitId(config.baseMobAd, section.adUnitName, "home_list")
        val disableSendingGrapeshot = config.disableSendingGrapeshot
        val grapeshotDefaultString = (config.grapeshotDefaultString ?: "")
        val grapeshotKeywords = GrapeshotUtils.getGrapeshotAsStringArray(grapeshotDefaultString)
        val altetraSegmentsFetcher = altetraSegmentsFetcher
        val targeting = model.positionTargeting
        return GoogleSponsoredArticleProvider(config, section, adUnitId, disableSendingGrapeshot, grapeshotKeywords, altetraSegmentsFetcher, targeting, context, model.lazyLoad)
    }

    /**
     * MPUAd records the ad unit and the absolute list index at which the ad is placed.
     */
    private fun getMpuProvider(positionInSectionList: Int): MpuAdProvider {
        val adUnitId = Utils.createAdUnitId(config.baseMobAd, section.adUnitName, "home_list")
        val grapeshotDefaultString = (config.grapeshotDefaultString ?: "")
        val grapeshotKeywords = GrapeshotUtils.getGrapeshotAsStringArray(grapeshotDefaultString)
        val mpuAd = MPUAd(adUnitId, positionInSectionList)
        return MpuAdProvider(section, mpuAd, config.disableSendingGrapeshot, grapeshotKeywords, altetraSegmentsFetcher)
    }

    /**
     * Null when WidgetUtils finds no widget for the model, so getProvider inserts nothing.
     */
    private fun getWidgetProvider(widgetProviderModel: WidgetProviderModel): WidgetProvider? {
        var widgetProvider: WidgetProvider? = null

        val widget = WidgetUtils.getWidgetForProvider(widgetProviderModel)
        if (widget != null) {
            widgetProvider = WidgetProvider(widget, widgetProviderModel, section, context)
        }

        return widgetProvider
    }

    private fun getHomeDeliveryProvider(): HomeDeliverySubscribeProvider {
        // Reads the home delivery subscription value once, when the provider is built.
        val subscription = SubscriptionRepository.getInstance().getHomeDeliverySubscription().value
        return HomeDeliverySubscribeProvider(subscription, WidgetUtils.getHomeDeliveryWidget(), section, context)
    }

    // The size is re-read on every pass because the action may insert elements into the list
    private fun <T> forWithIndexAndElement(list: List<T>, action: (index: Int, element: T?) -> Unit) {
        var index = 0
        while (index < list.size) {
            // getOrNull is why the action's element parameter is nullable.
            action(index, list.getOrNull(index))
            index++
        }
    }

    /**
     * Keeps only articles whose isNative flag is false.
     */
    private fun removeSponsoredArticlesFromResponse(response: FeedResponse) {
        val nonDFPArticles = ArrayList<Article>()

        for (article in response.articleList) {
            if (!article.isNative) {
                nonDFPArticles.add(article)
            }
        }

        response.articleList = nonDFPArticles
    }

    /**
     * Compares against fetchedProviders, which at this point holds only earlier pages, since this
     * page's providers are added later in onFeedResponse.
     */
    private fun deduplicateFeedResponse(response: FeedResponse) {
        val normalListArticles = ArticleListUtils.normalizeArticleList(response.articleList, section)
        val deduplicatedArticleList = ArticleListUtils.deduplicateArticles(normalListArticles, fetchedProviders, section)
        response.articleList = deduplicatedArticleList
    }
}
