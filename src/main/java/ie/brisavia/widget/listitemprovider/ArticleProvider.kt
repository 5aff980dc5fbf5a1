/*
 * Supplies the standard article row to the list; it passes its data straight to
 * AbstractArticleProvider and only chooses which SWArticleViewHolder variant to build.
 */
package ie.brisavia.widget.listitemprovider

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.widget.AbstractArticleViewHolder
import ie.brisavia.widget.SWArticleViewHolder

open class ArticleProvider : AbstractArticleProvider {

    constructor(
            article: Article?,
            hideSectionLabel: Boolean,
            section: Section?,
            config: Sections?
    ) : super(article, hideSectionLabel, section, config)

    override fun getViewHolderBuilder(): ViewHolderBuilder<AbstractArticleViewHolder> =
            if (mIsLarge) {
                ViewHolderBuilder { inflater, group ->
                    SWArticleViewHolder.getArticleViewHolder(inflater, group, true) }
            } else {
                ViewHolderBuilder { inflater, group ->
                    SWArticleViewHolder.getArticleViewHolder(inflater, group, false)
                }
            }
}
