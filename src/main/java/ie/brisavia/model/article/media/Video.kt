/*
 * Video media item; empty strings, zero dimensions and position -1 are the defaults for absent
 * values.
 */
package ie.brisavia.model.article.media

import kotlinx.android.parcel.Parcelize

@Parcelize
open class Video constructor(
    val id: String = "",
    val url: String = "",
    val imageUrl: String = "",
    val duration: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val credit: String = "",
    val caption: String = "",
    val embed: String = "",
    override val position: Int = -1,
) : MediaItem(position)
