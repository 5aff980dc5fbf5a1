/*
 * Holds the headline, thumbnail and sponsor text views of a sponsored list item. Each view is
 * looked up once by id when the holder is created, so binding code can set them directly.
 */
package ie.brisavia.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ie.independent.sundayworld.R

/**
 * View holder for sponsored articles.
 */
class SponsoredArticleViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val headline: TextView = itemView.findViewById(R.id.tvHeadline)
    val imageView: ImageView = itemView.findViewById(R.id.ivThumbnail)
    val sponsoredBy: TextView = itemView.findViewById(R.id.tvSponsoredBy)
}
