/*
 * Image holds a picture's URL, size, caption, optional named crop regions and list position, can
 * be passed between Android components as a Parcelable, and reports itself to gallery code as a
 * media image. Callers pick a crop by string name. getFreeOrMasterOrDefaultCrop falls back from
 * the free crop to the master crop, then to a full-image crop built from width and height. equals
 * and hashCode cover every constructor field, so two images at different positions are unequal.
 */
package ie.brisavia.model.article.media

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore

import ie.brisavia.util.datastructure.GalleryItem
import ie.brisavia.util.datastructure.GalleryItem.ItemType

import kotlinx.android.parcel.Parcelize

@Parcelize
open class Image(
        val url: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val caption: String = "",
        val cropping: Cropping? = null,
        override val position: Int = -1
) : MediaItem(position), GalleryItem {

    /**
     * Each named crop may be absent independently; a missing one makes the name lookup return
     * null.
     */
    @Parcelize
    data class Cropping(
            val master: CropInfo? = null,
            val free: CropInfo? = null,
            val landscape: CropInfo? = null,
            val portrait: CropInfo? = null,
            val square: CropInfo? = null,
            val wide: CropInfo? = null
    ) : Parcelable

    /**
     * Describes one crop rectangle by its size and x/y offset; all defaults give a zero-size
     * rectangle at the origin.
     */
    @Parcelize
    data class CropInfo(
            val auto: Boolean = false,
            val width: Int = 0,
            val height: Int = 0,
            val x: Int = 0,
            val y: Int = 0
    ) : Parcelable

    @JsonIgnore
    override fun getItemType(): ItemType {
        return ItemType.MEDIA_IMAGE
    }

    @JsonIgnore
    fun getCropInfoByName(name: String): CropInfo? {
        // Matching is exact and case-sensitive; an unknown name or a null cropping both yield
        // null.
        return when (name) {
            "master" -> cropping?.master
            "square" -> cropping?.square
            "free" -> cropping?.free
            "wide" -> cropping?.wide
            "portrait" -> cropping?.portrait
            "landscape" -> cropping?.landscape
            else -> null
        }
    }

    @JsonIgnore
    fun getDefaultCrop(): CropInfo {
        // Covers the whole image from the origin, e.g. an 800x600 image gives CropInfo(auto=false,
        // width=800, height=600, x=0, y=0).
        return CropInfo(width = width, height = height)
    }


    @JsonIgnore
    fun getFreeOrMasterOrDefaultCrop(): CropInfo {
        // Never returns null, because the last fallback always builds a crop.
        return getCropInfoByName("free") ?: getCropInfoByName("master") ?: getDefaultCrop()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Uses an is-check, so an instance of a subclass with the same field values compares
        // equal.
        if (other !is Image)
            return false
        if (url != other.url)
            return false
        if (width != other.width)
            return false
        if (height != other.height)
            return false
        if (caption != other.caption)
            return false
        if (cropping != other.cropping)
            return false
        if (position != other.position)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals compares, so equal images hash equally; a null
        // cropping adds 0.
        var hashCode = url.hashCode()
        hashCode = 31 * hashCode + width
        hashCode = 31 * hashCode + height
        hashCode = 31 * hashCode + caption.hashCode()
        hashCode = 31 * hashCode + (cropping?.hashCode() ?: 0)
        hashCode = 31 * hashCode + position
        return hashCode
    }
}
