package ie.brisavia.util

import android.content.Context
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.Related
import ie.brisavia.model.article.getThumbnailImage
import ie.brisavia.model.article.media.Image

/**
 * Image URLs from the feeds carry their size as the path segment after "AUTOCROP", for example
 * ".../AUTOCROP/w620/photo.jpg". These helpers ask the image server for the size each place shows:
 * "w1240" is 1240 px wide, "w1240h1692" 1240 by 1692, "w102square" a 102 px square.
 *
 * Sizes that fill the screen follow the screen's width in pixels, capped at 1240; thumbnails take
 * a third of it. URLs without "AUTOCROP" are used as they are.
 */
class ImageUrlUtils {

    companion object {
        private const val AUTOCROP = "AUTOCROP"
        private const val MAX_WIDTH = 1240
        private const val FEATURED_IMAGE_CROP = "w1240h1692"
        private const val HOME_SCREEN_WIDGET_CROP = "w102square"

        /**
         * Replaces the path segment after "AUTOCROP" with crop. A URL without that segment comes
         * back unchanged; a null one gives "".
         */
        @JvmStatic
        fun getImageUrlWithCropReplacement(url: String?, crop: String): String {
            if (url == null) {
                return ""
            }
            val parts = url.split("/").toMutableList()
            val index = parts.indexOf(AUTOCROP)
            if (index < 0 || index + 1 >= parts.size) {
                return url
            }
            parts[index + 1] = crop
            return parts.joinToString("/")
        }

        /**
         * Images in the article body and the gallery: screen wide. The article's main image gets
         * the featured crop, like the legacy feed's featured image.
         */
        @JvmStatic
        @JvmOverloads
        fun getArticleAndGalleryImageUrl(image: Image, context: Context, forMainArticleImage: Boolean = false): String =
            getImageUrlWithCropReplacement(image.url, if (forMainArticleImage) FEATURED_IMAGE_CROP else "w${screenWidth(context)}")

        @JvmStatic
        fun getFeaturedArticleImageUrl(image: Image): String =
            getImageUrlWithCropReplacement(image.url, FEATURED_IMAGE_CROP)

        @JvmStatic
        fun getThumbnailUrlForHomeScreenWidget(article: Article, context: Context): String =
            getImageUrlWithCropReplacement(thumbnailSource(article), HOME_SCREEN_WIDGET_CROP)

        /**
         * Large list cells show the thumbnail screen wide, small ones at a third of the screen.
         */
        @JvmStatic
        fun getThumbnailUrlForArticleList(article: Article, largeLayout: Boolean, context: Context): String =
            getImageUrlWithCropReplacement(
                thumbnailSource(article),
                "w${if (largeLayout) screenWidth(context) else thumbnailWidth(context)}"
            )

        @JvmStatic
        fun getThumbnailUrlForReadMoreArticle(article: Article, context: Context): String =
            getImageUrlWithCropReplacement(thumbnailSource(article), "w${thumbnailWidth(context)}")

        @JvmStatic
        fun getThumbnailUrlForRelatedArticle(related: Related, context: Context): String =
            getImageUrlWithCropReplacement(related.thumbnail?.url, "w${thumbnailWidth(context)}")

        /**
         * The new feed's thumbnail image first, then the legacy teaser or multimedia image.
         */
        private fun thumbnailSource(article: Article): String? =
            article.getThumbnailImage()?.url?.takeIf { it.isNotBlank() } ?: ArticleUtils.findThumbnailSrc(article)

        private fun screenWidth(context: Context): Int =
            context.resources.displayMetrics.widthPixels.coerceIn(1, MAX_WIDTH)

        private fun thumbnailWidth(context: Context): Int = (screenWidth(context) / 3).coerceAtLeast(1)
    }
}
