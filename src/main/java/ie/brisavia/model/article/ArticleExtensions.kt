/*
 * Helpers that pull media out of an Article: the gallery at a given list index, or a thumbnail
 * that prefers the first teaser image and otherwise uses the item whose position is 0.
 */
package ie.brisavia.model.article

import ie.brisavia.model.article.media.Image
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.TeaserImage
import ie.brisavia.model.article.media.Video

fun Article.getImageGalleryAtIndex(index: Int): ImageGallery? {
    val item = media.getOrNull(index)
    return if (item == null || item !is ImageGallery) null else item
}

fun Article.getThumbnailImage(): Image? {
    val teaser = media.firstOrNull { it is TeaserImage } as? TeaserImage
    if (teaser != null)
        return teaser.mainImage()

    // Only a gallery or a video at position 0 can give a thumbnail, and a video without an
    // imageUrl makes the whole function return null.
    return when (val item = media.firstOrNull { it != null && it.position == 0 }) {
        is ImageGallery -> item.mainImage()
        is Video -> Image(
                url = item.imageUrl ?: return null,
                width = item.width,
                height = item.height,
                caption = item.caption )
        else -> null
    }
}
