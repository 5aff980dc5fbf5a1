/*
 * Builds article and gallery feed URLs from the section config and exposes the cache timing values
 * that callers read.
 */
package ie.brisavia.util

import android.net.Uri
import ie.brisavia.isFromNewFeed
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Sections

object EnvironmentSwitch {

    const val TEST_USERNAME = "test_account_user"
    const val TEST_PASSWORD = "<TEST_PASSWORD>"

    private const val TEST_CACHE_EXPIRED: Long = 1000 * 60
    private const val STANDARD_CACHE_EXPIRED: Long = 1000 * 60 * 10080
    /**
     * Always the standard value: 1000 * 60 * 10080 = 604,800,000 ms, which is seven days.
     */
    @JvmStatic
    val cacheExpired: Long
        get() = STANDARD_CACHE_EXPIRED

    private const val TEST_CACHE_HIT_BUT_REFRESH = 1000 * 30
    private const val STANDARD_CACHE_HIT_BUT_REFRESH = 1000 * 60 * 5
    /**
     * Always the standard value: 1000 * 60 * 5 = 300,000 ms, which is five minutes.
     */
    @JvmStatic
    val cacheHitButRefresh: Int
        get() = STANDARD_CACHE_HIT_BUT_REFRESH


    @JvmStatic
    fun getArticleUrl(config: Sections, articleId: String, cacheBusterTimestamp: Long?, isFromNewFeed: Boolean = false): String {
        var url = "${config.queryParams}&articleId=$articleId"
        if (cacheBusterTimestamp != null) {
            url += "&v=$cacheBusterTimestamp"
        }

        // With queryParams '?x=1', id 42 and timestamp 99, the tail is '?x=1&articleId=42&v=99'. A
        // null timestamp drops the &v part, and the flag chooses baseApiUrl or legacyBaseFeedUrl
        // as the prefix.
        return if (isFromNewFeed) {
            "${config.baseApiUrl}$url"
        } else {
            "${config.legacyBaseFeedUrl}$url"
        }
    }

    @JvmStatic
    fun getGalleryUrl(config: Sections, galleryId: String, article: Article): String {
        // Falls back to the legacy feed when the article url can't be parsed
        return try {
            val parsedUri = Uri.parse(article.url)
            // The host follows the article's own url rather than a flag. The id goes in as
            // galleryId, with no cache-buster.
            if (parsedUri.isFromNewFeed()) "${config.baseApiUrl}${config.queryParams}&galleryId=$galleryId" else "${config.legacyBaseFeedUrl}${config.queryParams}&galleryId=$galleryId"
         } catch (e: Exception) {
            "${config.legacyBaseFeedUrl}${config.queryParams}&galleryId=$galleryId"
        }
    }
}
