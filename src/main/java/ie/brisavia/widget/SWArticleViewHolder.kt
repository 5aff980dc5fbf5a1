/*
 * Binds an Article into one of two list-item layouts, large or small, chosen once by the companion
 * factory, which inflates the matching layout and passes the same flag to the constructor. The
 * init block takes views from the generated binding for that layout. The section label exists only
 * in the large layout and the headline prefix view only in the small one, so both are nullable and
 * are written through safe calls. bind runs the base bind, then sets the type icon and headline,
 * the premium badge and the section label. Visibility, layout params and click handling go
 * straight to the root view.
 */
package ie.brisavia.widget

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutArticleListItemLargeSwBinding
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutArticleListItemSwBinding

import ie.independent.sundayworld.R
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.ColorUtils

import java.util.Locale

/**
 * View holder for sundayworld articles.
 */
class SWArticleViewHolder private constructor(private val parentView: View, largeLayout: Boolean)
    : AbstractArticleViewHolder(parentView, largeLayout) {

    // views
    private lateinit var ivThumbnail: ImageView

    private lateinit var tvHeadline: TextView
    private lateinit var tvPremium: TextView
    private lateinit var ivArticleTypeIcon: ImageView
    /**
     * Stays null in the small layout, so section label updates do nothing there.
     */
    private var tvSectionLabel: TextView? = null
    /**
     * Stays null in the large layout, where the prefix is written into the headline text instead.
     */
    private var tvHeadlinePrefix: TextView? = null

    /**
     * Both branches assign every lateinit field, so later reads never hit an uninitialised
     * property whichever layout was inflated.
     */
    init {
        if (largeLayout) {
            LayoutArticleListItemLargeSwBinding.bind(parentView).also {
                ivThumbnail = it.imageViewThumbnail
                tvHeadline = it.tvHeadline
                tvPremium = it.tvPremium
                ivArticleTypeIcon = it.ivArticleType
                tvSectionLabel = it.tvSectionLabel
            }

        } else {
            LayoutArticleListItemSwBinding.bind(parentView).also {
                ivThumbnail = it.imageViewThumbnail
                tvHeadlinePrefix = it.tvHeadlinePrefix
                tvHeadline = it.tvHeadline
                tvPremium = it.tvPremium
                ivArticleTypeIcon = it.ivArticleType
            }
        }
    }

    override val thumbnailImageView: ImageView
        get() = ivThumbnail

    override fun bind(article: Article,
                      position: Int,
                      section: Section,
                      sectionName: String,
                      hideSectionLabel: Boolean) {
        super.bind(article, position, section, sectionName, hideSectionLabel)
        // This must run before any later step that reads the icon's visibility, because the small
        // headline's indent depends on it.
        updateHeadlineAndTypeIcon(article)
        updatePremiumLabel(article)
        // The section colour goes through ColorUtils.getHexColor and then Color.parseColor, which
        // throws IllegalArgumentException if the string is not a colour format it accepts.
        updateSectionLabel(
                hideSectionLabel,
                sectionName,
                Color.parseColor(
                        ColorUtils.getHexColor(section.sectionLabelBackgroundColor)))
    }


    private fun updatePremiumLabel(article: Article) {
        if (article.isPremium) {
            tvPremium.visibility = View.VISIBLE
        } else {
            tvPremium.visibility = View.GONE
        }
    }

    private fun updateSectionLabel(hideSectionLabel: Boolean, sectionName: String, categoryHexColor: Int) {
        if (hideSectionLabel) {
            tvSectionLabel?.visibility = View.GONE
        } else {
            tvSectionLabel?.visibility = View.VISIBLE
            tvSectionLabel?.setBackgroundColor(categoryHexColor)
            tvSectionLabel?.text = sectionName
        }
    }

    /**
     * The icon's visibility is set first because getSpannableHeadlineWithIconMargin reads it to
     * decide whether to indent the headline.
     */
    private fun updateHeadlineAndTypeIcon(article: Article) {
        getArticleTypeIcon(article)?.let {
            ivArticleTypeIcon.setImageResource(it)
            ivArticleTypeIcon.setVisibility(View.VISIBLE)
        } ?: ivArticleTypeIcon.setVisibility(View.GONE)

        val spannableHeadline =
                if (largeLayout) getSpannableHeadlineWithPrefix(article)
                else {
                    getSpannableHeadlineWithIconMargin(article).also {
                        if (article.headlinePrefix.isNotBlank()) {
                            tvHeadlinePrefix?.visibility = View.VISIBLE
                            // The small layout shows the prefix in its own view, upper-cased with
                            // the default locale, while the headline text itself has no prefix.
                            tvHeadlinePrefix?.text = article.headlinePrefix.uppercase(Locale.getDefault())
                        } else {
                            tvHeadlinePrefix?.visibility = View.GONE
                        }
                    }
                }
        tvHeadline.text = spannableHeadline
    }

    /**
     * The opinion layout is checked before articleType, so an OPED article of type video still
     * gets the opinion icon. Podcast, poll and every unlisted type give null, which hides the
     * icon.
     */
    private fun getArticleTypeIcon(article: Article): Int? {
        return when {
            article.articleLayout == Article.ArticleLayout.OPED -> {
                R.drawable.ic_thumb_opinion
            }
            article.articleType == "video" -> {
                R.drawable.ic_thumb_video
            }
            article.articleType == "gallery" -> {
                R.drawable.ic_thumb_gallery
            }
            article.articleType == "podcast" || article.articleType == "poll" -> null
            else -> null
        }
    }

    /**
     * Adds a margin the width of the type icon to the left side of the text
     *
     * @param article
     * @return the new headline
     */
    private fun getSpannableHeadlineWithIconMargin(article: Article): SpannableString {
        // With the icon hidden there is nothing to make room for, so the headline is left
        // unindented.
        if (ivArticleTypeIcon.visibility != View.VISIBLE) {
            return SpannableString(article.headline)
        }
        val newHeadline = " ${article.headline}"
        val spannableHeadline = SpannableString(newHeadline)
        spannableHeadline.setSpan(
                LeadingMarginSpan.Standard(ivArticleTypeIcon.drawable.intrinsicWidth, 0),
                0,
                spannableHeadline.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableHeadline
    }

    /**
     * Styles the headline prefix in red with the tempo heavy condensed font
     *
     * @param article
     * @return the new headline - the plain headline if the article has no headline prefix
     */
    private fun getSpannableHeadlineWithPrefix(article: Article): SpannableString {
        // An empty prefix yields the plain headline with no separator or styling.
        if (article.headlinePrefix.isEmpty()) {
            return SpannableString(article.headline)
        }

        val context = tvHeadline.context
        val tempoHeavyCondensed =
                ResourcesCompat.getFont(
                        context,
                        R.font.tempo_heavy_condensed)
        // For example, prefix "exclusive" and headline "Big news" give "EXCLUSIVE | Big news". The
        // spans below cover indices 0 to 9, so only "EXCLUSIVE" is styled, and " | " and the
        // headline keep the default style.
        val newHeadline = "${article.headlinePrefix.uppercase(Locale.getDefault())} | ${article.headline}"
        val spannableHeadline = SpannableString(newHeadline)

        val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                        context,
                        R.color.main_red))
        spannableHeadline.setSpan(
                colorSpan,
                0,
                article.headlinePrefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The font span covers the same range as the colour span, so the prefix gets both the red
        // colour and the loaded font.
        val typefaceSpan =
                ArticleViewHolder.TypefaceSpan(tempoHeavyCondensed)
        spannableHeadline.setSpan(
                typefaceSpan,
                0,
                article.headlinePrefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableHeadline
    }

    /**
     * Reads and writes the root view's visibility, so hiding the holder hides the whole item.
     */
    override var visibility: Int
        get() {
            return parentView.visibility
        }
        set(visibility) {
            parentView.visibility = visibility
        }

    override fun setLayoutParams(layoutParams: RecyclerView.LayoutParams) {
        parentView.layoutParams = layoutParams
    }

    override fun setOnClickListener(onSingleClickListener: OnSingleClickListener?) {
        parentView.setOnClickListener(onSingleClickListener)
    }

    companion object {

        /**
         * The layout is inflated with attachToRoot false, so root only supplies layout params and
         * RecyclerView attaches the view later.
         */
        fun getArticleViewHolder(inflater: LayoutInflater, root: ViewGroup?, largeLayout: Boolean): SWArticleViewHolder {
            val view = if (largeLayout) {
                inflater.inflate(R.layout.layout_article_list_item_large_sw, root, false)
            } else {
                inflater.inflate(R.layout.layout_article_list_item_sw, root, false)
            }
            return SWArticleViewHolder(view, largeLayout)
        }
    }
}
