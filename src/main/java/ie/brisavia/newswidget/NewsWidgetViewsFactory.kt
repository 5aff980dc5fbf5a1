/*
 * Supplies the rows of a home-screen news widget's article list to the Android RemoteViews
 * collection adapter. When the widget's data is refreshed, the code reads the remote config, then
 * fills one shared article list either from a JSON feed, when the config gives a widget feed URL,
 * or from an RSS feed built from the legacy base URL and home section path. Each article starts
 * loading its rounded thumbnail in the background as soon as it is created. The count and row
 * methods then read that list, and each row waits for its own thumbnail.
 */
package ie.brisavia.newswidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.android.volley.VolleyError
import com.prof.rssparser.Parser
import com.squareup.picasso.Picasso
import ie.independent.sundayworld.R
import ie.brisavia.feed.FeedFetcher
import ie.brisavia.manager.config.GeneralConfigManager
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.util.PicassoUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

class NewsWidgetViewsFactory(val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Read once, when the factory is created.
     */
    private val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

    /**
     * The parser and its client are built only on the first RSS fetch.
     */
    private val rssParser: Parser by lazy { Parser.Builder().okHttpClient(getOKHttpClient()).build() }
    /**
     * Replaced as a whole by each successful fetch, and read by getCount and getViewAt.
     */
    private var widgetArticles: List<WidgetArticle> = emptyList()

    override fun onCreate() = Unit

    override fun onDataSetChanged() {
        // The framework calls this method off the main thread and expects the data to be ready
        // when it returns, so the work is blocked on here. If the config can't be obtained, the
        // early return keeps the previous list.
        runBlocking {
            val remoteConfig = getRemoteConfig() ?: return@runBlocking
            val homeScreenWidgetFeedUrl = remoteConfig.homeScreenWidgetFeedUrl

            if (!homeScreenWidgetFeedUrl.isNullOrBlank()) {
                fetchArticlesFromJsonFeed(homeScreenWidgetFeedUrl)
            } else {
                var baseUrl = remoteConfig.legacyBaseFeedUrl + remoteConfig.homeSectionPath
                // Drops one slash when the joined parts end in two. For example, ".../news//"
                // becomes ".../news/".
                baseUrl = if (baseUrl.endsWith("//")) baseUrl.dropLast(1) else baseUrl
                val formattedUrl = "$baseUrl?service=Rss"
                fetchArticleFromRssFeed(formattedUrl)
            }
        }
    }

    /**
     * Bridges the config listener to a suspend call. The sections resume the caller, and an error
     * resumes it with null.
     */
    private suspend fun getRemoteConfig() = suspendCoroutine<Sections?> { continuation ->
        GeneralConfigManager.getInstance(context).getConfig(object : GeneralConfigManager.ConfigListener {
            override fun onConfigObtained(
                sections: Sections?,
                templates: GeneralConfig.ArticleTemplates?,
                overlaySnippets: ArrayList<Snippet>?
            ) {
                continuation.resume(sections)
            }

            override fun onConfigError(error: VolleyError?) {
                continuation.resume(null)
            }
        })
    }

    private suspend fun fetchArticleFromRssFeed(rssUrl: String) {
        try {
            val channel = rssParser.getChannel(rssUrl)
            widgetArticles = channel.articles
                .mapNotNull { article ->
                    val title = article.title
                    val url = article.link
                    if (title.isNullOrBlank() || url.isNullOrBlank()) {
                        null
                    } else {
                        val thumbnailUrl = getThumbnailWithCorrectDimen(article.image ?: "")
                        WidgetArticle(title, thumbnailUrl, url, context)
                    }
                }
        } catch (e: Exception) {
        }
    }

    private suspend fun fetchArticlesFromJsonFeed(feedUrl: String) {
        // Reads the row limit from the feed URL's own query. For example, "...?maxArticles=5"
        // gives 5, while a missing or non-numeric value gives 10.
        val maxArticles = runCatching { Uri.parse(feedUrl) }.getOrNull()
            ?.getQueryParameter("maxArticles")?.toIntOrNull() ?: 10
        val feed = Feed(feedUrl, maxArticles, maxArticles, null)
        suspendCoroutine<Unit> { continuation ->
            FeedFetcher(feed).fetchNextArticles(object : FeedFetcher.FeedListener {
                override fun onFeedResponse(response: FeedFetcher.FeedResponse) {
                    // When the response has an error, the current list is left unchanged. Either
                    // way the continuation is resumed, so the caller never stays suspended.
                    if (!response.hasError) {
                        widgetArticles = response.articleList
                            .mapNotNull { article ->
                                val title = if ("sundayWorld".contains("sundayworld", true)) {
                                    article.headline
                                } else {
                                    article.composedHeadline
                                }
                                val url = article.url
                                if (title.isNullOrBlank() || url.isNullOrBlank()) {
                                    null
                                } else {
                                    val thumbnailUrlForHomeScreenWidget = ImageUrlUtils.getThumbnailUrlForHomeScreenWidget(article, context)
                                    WidgetArticle(title, thumbnailUrlForHomeScreenWidget, url, context)
                                }
                            }
                    }
                    continuation.resume(Unit)
                }
            })
        }
    }

    override fun onDestroy() = Unit

    private fun getThumbnailWithCorrectDimen(url: String?): String {
        if (url == null) return ""
        // The path segment following "AUTOCROP" holds the image dimensions
        var previous = ""
        val dimen = url.split("/").find { segment ->
            (previous == "AUTOCROP").also { found -> if (!found) previous = segment }
        }
        // Replaces every occurrence of the found segment. A URL with no "AUTOCROP" segment,
        // including an empty one, is returned unchanged.
        return dimen?.let { url.replace(it, "w102square") } ?: url
    }

    override fun getCount(): Int = widgetArticles.size

    override fun getViewAt(position: Int): RemoteViews {
        val widgetArticle = widgetArticles[position]
        return RemoteViews(context.packageName, R.layout.news_widget_list_item).apply {
            setTextViewText(R.id.tvNewsWidgetItemTitle, widgetArticle.title)
            setImageViewBitmap(R.id.ivNewsWidgetItemThumbnail, widgetArticle.getThumbnailBitmap())
            // This fill-in intent is merged with the collection's pending-intent template, so a
            // tap carries the article URL under this key.
            val extras = Bundle().apply { putString("widget_deeplink_url", widgetArticle.url) }
            val fillInIntent = Intent().apply { putExtras(extras) }
            setOnClickFillInIntent(R.id.llNewsWidgetItemParent, fillInIntent)
        }
    }

    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1
    /**
     * Ids are row positions, which matches the unstable-id setting below.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = false

    private class WidgetArticle(val title: String, val thumbnailUrl: String?, val url: String, context: Context) {
        private val cornerTransformation = PicassoUtils.RoundedCornerTransformation(context.resources.getDimensionPixelSize(R.dimen.news_widget_corner_radius))
        private lateinit var thumbnailBitmap: Bitmap
        /**
         * Starts on the IO dispatcher at construction, so all thumbnails download in parallel
         * while the list is being built. If the article image fails to load, the placeholder
         * drawable is used, with the same rounded corners.
         */
        private val thumbnailJob: Job = GlobalScope.launch(Dispatchers.IO) {
            thumbnailBitmap = fetchThumbnailBitmap()
                ?: Picasso.get().load(R.drawable.thumbnail_placeholder).transform(cornerTransformation).get()
        }

        private fun fetchThumbnailBitmap(): Bitmap? {
            return try {
                thumbnailUrl?.let { Picasso.get().load(it).transform(cornerTransformation).get() }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Blocks the caller until the background load has finished, so the bitmap has been
         * assigned before it is read.
         */
        fun getThumbnailBitmap(): Bitmap = runBlocking { thumbnailJob.join(); thumbnailBitmap }
    }

    private fun getOKHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    companion object {
        private const val TAG = "NewsWidgetService"
    }
}
