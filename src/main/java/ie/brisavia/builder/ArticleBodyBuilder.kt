/*
 * Parses an article HTML fragment with Jsoup, inserts extra HTML (such as MPU adverts) after
 * chosen paragraphs, then serialises the body. The candidate paragraph list is fixed at
 * construction. A second list, built lazily from it, keeps only paragraphs suited to MPU slots.
 * Lead text, when present, counts as paragraph zero, so the indexes passed in are shifted by one.
 * build() returns the body as it stands, so insertions must come before it.
 */
package ie.brisavia.builder

import android.content.Context
import ie.brisavia.util.Prefs
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class ArticleBodyBuilder(
    articleBody: String,
    leadText: String?,
    private val includeBlockElements: Boolean,
    context: Context
) {

    private lateinit var paragraphElements: List<Element>
    private val mpuParagraphElements: List<Element> by lazy {
        getMpuParagraphs()
    }
    private val minParagraphLengthForMpus = 45
    val document: Document = Jsoup.parseBodyFragment(articleBody)
    private val leadTextLength = leadText?.length ?: 0
    val context: Context = context.applicationContext

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * the declaration of document, which init() reads.
     */
    init {
        init()
    }

    private fun init() {
        // Only direct children of body are taken, and only once, so nested elements and HTML
        // inserted later never become insertion points.
        paragraphElements = document.body()?.children()?.filter {
            if (includeBlockElements) it.isBlock && it.childNodeSize() > 0 else it.tag().name == "p"
        }.orEmpty()
    }

    private fun hasLeadText() = leadTextLength > 0

    fun build(): String {
        if (Prefs.debugArticleParagraphNumbersEnabled(context)) {
            // Lead text counts as paragraph 1. Lead text of at least 45 characters also takes MPU
            // slot 1, so both counters then start at 2.
            var paragraphNumber = if(hasLeadText()) 2 else 1
            var mpuCount = if (hasLeadText() && leadTextLength >= minParagraphLengthForMpus) 2 else 1
            // Forces the MPU list before numbers are prepended, so the debug text cannot change
            // paragraph lengths.
            val mpuParagraphs = mpuParagraphElements
            paragraphElements.forEach { paragraph ->
                val numberElement = ParagraphNumberElement(paragraphNumber++)
                paragraph.prependChild(numberElement)
                val mpuIndex = mpuParagraphs.indexOf(paragraph)
                if (mpuIndex > -1) {
                    numberElement.appendText("MPU:[${mpuCount + mpuIndex}]")
                }
            }
        }
        return document.body().html()
    }

    fun prependHtml(html: String) {
        document.body().prepend(html)
    }

    @JvmOverloads
    fun insertHtmlAfterParagraph(html: String, paragraphIndex: Int, adjustIndexForLeadText: Boolean = true, withRemainingParagraphs: Int = -1): Boolean {
        return insertHtmlAfterParagraph(paragraphElements, html, paragraphIndex, withRemainingParagraphs, adjustIndexForLeadText)
    }

    @JvmOverloads
    fun insertMpuHtmlAfterParagraph(html: String, paragraphIndex: Int, withRemainingParagraphs: Int = 0): Boolean {
        var index = paragraphIndex
        // With long lead text, MPU index 0 means the top of the body, and later indexes shift down
        // by one.
        if (hasLeadText() && leadTextLength >= minParagraphLengthForMpus) {
            if (--index < 0) {
                return if (mpuParagraphElements.size >= withRemainingParagraphs) {
                    document.body().prepend(html)
                    true
                } else {
                    false
                }
            }
        }
        // Clamping to 0 means an index past the list fails instead of appending at the end.
        return insertHtmlAfterParagraph(mpuParagraphElements, html, index, Math.max(withRemainingParagraphs, 0), false)
    }

    private fun insertHtmlAfterParagraph(paragraphs: List<Element>, html: String, paragraphIndex: Int, withRemainingParagraphs: Int, adjustIndexForLeadText: Boolean): Boolean {
        var index = paragraphIndex
        // Example: with lead text, index 3 selects list entry 2. With four paragraphs and
        // withRemainingParagraphs 2, only one follows it, so false is returned.
        if (adjustIndexForLeadText && hasLeadText() && index >= 0) {
            if (index == 0) {
                return if (paragraphs.size >= withRemainingParagraphs) {
                    document.body().prepend(html)
                    true
                } else {
                    false
                }
            }
            --index
        }

        return paragraphs.getOrNull(index)?.let {
            if (elementsAfter(paragraphs, it) < withRemainingParagraphs) {
                false
            } else {
                it.after(html)
                true
            }
        } ?: run {
            // A missing paragraph appends to the body only when no remaining count is required
            // (-1).
            if(withRemainingParagraphs == -1) {
                document.body().append(html)
                true
            } else {
                false
            }
        }
    }

    private fun elementsAfter(paragraphs: List<Element>, item: Element): Int {
        val nextIndex = paragraphs.indexOf(item) + 1
        // nextIndex is 0 when the item is not in the list.
        return if (nextIndex >= 1) paragraphs.size - nextIndex
        else 0
    }

    private fun getMpuParagraphs(): List<Element> {
        val mpuParagraphs = mutableListOf<Element>()

        // Short lead text counts as one short paragraph. A run of short paragraphs is skipped
        // until its fifth, which is kept, and each kept paragraph resets the run. Example: after
        // short lead text, four short paragraphs give counts 2, 3, 4, 5, so the fourth is kept.
        var shortParagraphCount = if (hasLeadText() && leadTextLength < minParagraphLengthForMpus) 1 else 0
        paragraphElements.filter { it.text().isNotBlank() }.forEach {
            if (it.text().length < minParagraphLengthForMpus) {
                if (++shortParagraphCount < 5) {
                    return@forEach
                }
            }
            shortParagraphCount = 0
            mpuParagraphs.add(it)
        }

        return mpuParagraphs
    }

    private class ParagraphNumberElement(number: Int) : Element("b") {
        init {
            html("[$number]")
        }
    }

    companion object {
        private const val TAG = "ArticleBodyBuilder"
    }
}
