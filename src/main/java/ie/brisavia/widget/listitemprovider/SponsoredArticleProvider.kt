/*
 * Supplies one list row that shows a sponsored article, either passed in or fetched
 * asynchronously. When no article is passed, the constructor registers the fallback provider and
 * asks the fetcher for one. The listener either stores a fetched article and calls the update
 * listener, or on failure tries switchToFallback. updateViewHolder collapses the row while article
 * is null and otherwise fills the headline, label and Picasso thumbnail, and remove detaches the
 * listener from the fetcher.
 */
package ie.brisavia.widget.listitemprovider

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ie.independent.sundayworld.R
import ie.brisavia.feed.SponsoredArticleFetcher
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.widget.SponsoredArticleViewHolder

class SponsoredArticleProvider(private val sponsoredArticleFetcher: SponsoredArticleFetcher?,
                               section: Section,
                               val config: Sections,
                               fallbackProvider: ListItemProvider<*>?,
                               article: Article? = null) :
        ListItemProvider<SponsoredArticleViewHolder>() {
    /**
     * Declared before the init block so it is already set when the fetch starts there, and kept so
     * the same instance can later be passed to removeListener.
     */
    private val sponsoredArticleListener = getSponsoredArticleListener()

    /**
     * Only this class can change it, and the fetch listener does so when a result arrives.
     */
    var article: Article? = article
        private set

    init {
        // An article given at construction skips both the fallback and the fetch.
        if (article == null) {
            setFallbackProvider(fallbackProvider)
            sponsoredArticleFetcher?.getSponsoredArticle(sponsoredArticleListener)
        }
    }

    private fun getSponsoredArticleListener(): SponsoredArticleFetcher.SponsoredArticleListener {
        return object : SponsoredArticleFetcher.SponsoredArticleListener {
            override fun onFetched(article: Article) {
                this@SponsoredArticleProvider.article = article
                callUpdateListener()
            }

            override fun onFail() {
                // The update listener is called here only when switchToFallback returns false.
                if (!switchToFallback()) {
                    callUpdateListener()
                }
            }
        }
    }

    override fun updateViewHolder(viewHolder: SponsoredArticleViewHolder, position: Int) {
        // A local copy means the null check and the later reads see the same value even if the
        // listener reassigns the property between them.
        val article: Article? = article
        if (article == null) {
            viewHolder.view.visibility = View.GONE
            // GONE alone would still leave the holder's layout size, so zero-size params keep an
            // empty row from taking space.
            viewHolder.view.layoutParams = RecyclerView.LayoutParams(0, 0)
        } else {
            viewHolder.view.visibility = View.VISIBLE
            viewHolder.view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            viewHolder.headline.text = article!!.composedHeadline
            viewHolder.sponsoredBy.text = config.nativeArticleCellSponsoredLabelText
            // Resolved by name at runtime, and Resources.getIdentifier returns 0 when no such
            // drawable exists.
            val placeHolderId = viewHolder.view.context.resources.getIdentifier(
                    "thumbnail_placeholder_sponsored", "drawable", viewHolder.view.context.getPackageName())
            val url = ImageUrlUtils.getThumbnailUrlForArticleList(article!!, false, viewHolder.imageView.context)
            // A null or blank thumbnail URL falls through to loading the placeholder drawable
            // itself as the image.
            if (!url.isNullOrBlank()) {
                Picasso.get().load(Uri.parse(url))
                        .placeholder(placeHolderId)
                        .fit()
                        .noFade()
                        .into(viewHolder.imageView)
            } else {
                Picasso.get().load(placeHolderId)
                        .noFade()
                        .into(viewHolder.imageView)
            }
        }
    }

    override fun getViewType(): ViewType {
        return ViewType.VIEW_TYPE_SPONSORED_ARTICLE
    }

    override fun getViewHolderBuilder(): ViewHolderBuilder<SponsoredArticleViewHolder> {
        return ViewHolderBuilder<SponsoredArticleViewHolder> { inflater, parent ->
            val view: View = inflater.inflate(R.layout.sponsored_article_layout, parent, false)
            SponsoredArticleViewHolder(view)
        }
    }

    /**
     * Passes the same listener instance that was given to getSponsoredArticle.
     */
    override fun remove() {
        super.remove()

        // Detach our listener from the fetcher
        sponsoredArticleFetcher?.removeListener(sponsoredArticleListener)
    }
}
