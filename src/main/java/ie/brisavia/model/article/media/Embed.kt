/*
 * Parcelable media item with embed text and alignment; position defaults to -1 and is passed to
 * MediaItem.
 */
package ie.brisavia.model.article.media

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Embed(
        val embed: String = "",
		val alignment: String = "",
        override val position: Int = -1
) : MediaItem(position), Parcelable
