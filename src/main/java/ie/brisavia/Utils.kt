/*
 * Holds top-level helpers: a list-reversing extension, a lookup of the trimmed category name of
 * the article's nearest section, and a check of whether a URL's last path segment has no dashes.
 */
package ie.brisavia

import android.net.Uri
import androidx.core.net.toUri
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.SectionUtils

fun <T> List<T>.reverseList(): List<T> {
    return this.reversed()
}

fun getDeskedSectionNameForArticle(
    article: Article,
    sections: ArrayList<Section>,
    section: Section
): String {
    // An empty string means no name is shown; the section can opt out before any lookup is made.
    if (section.disableInArticleDeskedSectionNameDisplay) {
        return ""
    }

    val deskedSection =
        SectionUtils.findNearestSection(ArticleUtils.extractSectionId(article), sections)
    if (deskedSection == null || deskedSection.categoryName == null) {
        return ""
    }

    return deskedSection.categoryName.trim()
}

/**
 * Returns false for null input and for any exception raised while parsing or checking.
 */
fun String?.isUrlFromNewFeed(): Boolean = try {
    this?.toUri()?.isFromNewFeed() ?: false
} catch (e: Exception) {
    false
}

// New-feed URLs end in a path segment without dashes
fun Uri.isFromNewFeed() = lastPathSegment?.contains("-") == false
