/*
 * Base RecyclerView holder that loads an article's thumbnail with Picasso into an ImageView
 * supplied by the subclass. `largeLayout` picks both the placeholder drawable and the URL variant
 * that `ImageUrlUtils` returns. Subclasses provide visibility, click and layout-param handling,
 * while `recycle` and the live-icon animator hook do nothing by default. The thumbnail is only
 * loaded from this `bind`, so overrides must call super for it to be updated.
 */
package ie.brisavia.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ie.independent.sundayworld.R
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.ImageUrlUtils
import kotlin.jvm.JvmField

abstract class AbstractArticleViewHolder(
    itemView: View,
    @JvmField protected val largeLayout: Boolean
) : RecyclerView.ViewHolder(itemView) {
    abstract val thumbnailImageView: ImageView

    open fun bind(article: Article, position: Int, section: Section, sectionName: String, hideSectionLabel: Boolean) {
        updateThumbnail(article)
    }

    private fun updateThumbnail(article: Article) {
        val ivThumbnail = thumbnailImageView
        val placeHolderImage: Int
        placeHolderImage = if (largeLayout) {
            R.drawable.large_placeholder
        } else {
            R.drawable.thumbnail_placeholder
        }
        val context = ivThumbnail.context
        val url = ImageUrlUtils.getThumbnailUrlForArticleList(article, largeLayout, context)
        // A blank URL (empty or only whitespace) loads the placeholder itself with no fade.
        // Otherwise the placeholder shows until the remote image arrives. Picasso replaces any
        // earlier request for the same ImageView, which matters when holders are reused.
        if (!url.isBlank()) {
            Picasso.get()
                .load(url)
                .placeholder(placeHolderImage)
                .into(ivThumbnail)
        } else {
            Picasso.get()
                .load(placeHolderImage)
                .noFade()
                .into(ivThumbnail)
        }
    }

    abstract var visibility: Int

    open fun recycle(valueAnimator: ValueAnimator) {}
    abstract fun setOnClickListener(onSingleClickListener: OnSingleClickListener?)
    abstract fun setLayoutParams(layoutParams: RecyclerView.LayoutParams)
    open fun setupLiveIconAnimatorListener(valueAnimator: ValueAnimator) {}
}
