/*
 * Teaser image that reuses all of the image gallery's fields and Parcelable handling.
 */
package ie.brisavia.model.article.media

import kotlinx.android.parcel.Parcelize

@Parcelize
class TeaserImage : ImageGallery()
