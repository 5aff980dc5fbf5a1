/*
 * ImageGallery is a Parcelable media item holding an ordered array of images plus a position. The
 * first image serves as the main one. Galleries compare by array contents rather than by array
 * identity.
 */
package ie.brisavia.model.article.media

import com.fasterxml.jackson.annotation.JsonIgnore

import kotlinx.android.parcel.Parcelize

@Parcelize
open class ImageGallery(
        val images: Array<Image> = emptyArray(),
        override val position: Int = -1
) : MediaItem(position) {

    @get:JsonIgnore
    val totalImages by lazy { images.size }

    @JsonIgnore
    fun mainImage(): Image? {
        // An empty gallery returns null instead of throwing.
        return images.getOrNull(0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ImageGallery)
            return false
        // contentEquals compares elements with Image.equals, whereas comparing the arrays directly
        // would compare references.
        if (!images.contentEquals(other.images))
            return false
        if (position != other.position)
            return false
        if (totalImages != other.totalImages)
            return false
        return true
    }

    override fun hashCode(): Int {
        var hashCode = images.contentHashCode()
        hashCode = 31 * hashCode + position
        hashCode = 31 * hashCode + totalImages
        return hashCode
    }
}
