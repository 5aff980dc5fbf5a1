/*
 * Builds the final HTML page for one article by filling placeholder tokens in a template string,
 * each step a String.replace over the whole page. composeHtml drives the chain and calls helpers
 * that pick text, ads, related lists and metering banners according to the article flags and
 * articleState. The body comes from getArticleContent: an ArticleBodyBuilder receives media and ad
 * slots at paragraph offsets, and the metered nudge is prepended last. The built body is then
 * trimmed for blocked states, and registration, package and video-ad markup is appended. Final
 * passes apply video URL rewrites, strip two Unicode separators and force https on
 * protocol-relative src attributes.
 */
package ie.brisavia.builder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.getDeskedSectionNameForArticle
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Embed
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.MediaItem
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.Altetra
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.DateUtils
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.SectionUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.Companion.isBlockedState
import java.net.URLEncoder
import java.util.Locale

@SuppressLint("UseSparseArrays")
class ArticleComposer(
    context: Context,
    val snippets: ArrayList<Snippet>,
    val htmlTemplate: String,
    val config: Sections,
    val article: Article,
    val section: Section,
    val fontSize: Int,
    val isRelated: Boolean,
    val adMobArticleMPUId: String,
    val readMoreArticles: ArrayList<Article>?,
    val outbrainWidgetId: String,
    val meteredAccessResponse: MeteredAccessResponse?,
    val loggedIn: Boolean,
    val articleState: SingleArticleFragmentViewModel.ArticleState,
    val paragraphsToInclude: Int,
    var packagesToDisplay: ArrayList<SubscriptionPlan>?,
    var playStoreError: Boolean
) {

    companion object {
        private const val TAG = "ArticleComposer"
    }

    /**
     * Only the application context is kept, so the composer does not hold a reference to a
     * short-lived Activity passed in.
     */
    private val context = context.applicationContext
    private val snippetBuilder = HtmlSnippetBuilder.getInstance(snippets)
    /**
     * Colour parts joined with commas, e.g. [230, 40, 40] gives "230,40,40" for the template's
     * colour placeholder; an empty string when the section has no colour.
     */
    private val sectionColor = section.categoryColor?.joinToString(",") ?: ""
    /**
     * Ad unit id read once from preferences; it is used only when building the bottom Outbrain
     * item.
     */
    private val adMobUnitId = Prefs.getAdId(context)

    /**
     * Each replace works on the whole string built so far, so tokens inside text inserted earlier
     * (e.g. the body at {articleContent}) are also filled by later steps such as {articleId} or
     * {articleUrl}. Moving a step changes which inserted text it reaches.
     */
    fun composeHtml(): String {
        val mainImageHtml = mainImageOrVideoHtml()
        // The date is shown only when advanced settings exist and explicitly enable it; a null
        // advanced block counts as disabled.
        val pubDate = if (article.advanced?.isShowArticleDate == true) article.pubDate else ""
        val regionalReplacement = getRegionalReplacement()
        // The original source is only shown when no regional image class applies
        val originalSource = if (regionalReplacement == "") getArticleOriginalSource() else ""
        return htmlTemplate
            .replace("{fontSize}", "$fontSize")
            .replace("{sectionColor}", sectionColor)
            .replace("{articleTitle}", article.headline ?: "")
            .replace("{summary}", article.summary.replace("<h2>", "<h2 class=\"summary\">"))
            .replace("{byline}", article.byline)
            .replace("{leadtext}", getLeadText())
            .replace("{publicationDate}", DateUtils.getArticleTimeString(pubDate, context))
            .replace("{mainImage}", mainImageHtml)
            .replace("{sectionName}", section.categoryName)
            .replace("{readMoreButtonText}", readMoreButtonText())
            .replace("{articleContent}", getArticleContent())
            .replace("{articleId}", article.id)
            .replace("{authorPhotoUrl}", snippetBuilder.replaceImageUrlCrop(article.bylineImageUrl ?: "", "w360h360"))
            .replaceFeaturedImagePlaceHolders()
            .replace("{articleListicleNumber}", article.headlinePrefix ?: "")
            .replace("{headlinePrefix}", article.headlinePrefix ?: "")
            .replace("{readMoreArticles}", getBottomReadMoreArticlesHtml())
            .replace("{bodyClasses}", getBodyClasses())
            .replace("{articlePremiumDisplay}", if (article.isPremium) "" else "display: none;")
            .replace("{readMoreButtonStyle}", getReadMoreButtonStyle())
            .replace("{hidecaption-emailer}", getHideEmailCaption())
            .replaceOutbrainPlaceHolders()
            .replaceTaboolaPlaceHolders()
            .replace("{bottomRelatedArticles}", getBottomRelatedArticlesHtml())
            .replace("{articleMPULoadingCode}", getArticleMpuLoadingHtml())
            .replace("{articleDFPLoadingCode}", getArticleDfpLoadingHtml())
            .replace("{originalSource}", originalSource)
            .replace("{articleDeskedSectionName}", getDeskedSectionNameForArticle(article, config.sections, section))
            .replaceMeteredContentPlaceHolders()
            .replace("{articleUrl}", article.url)
            .replace("{regionalImageClass}", regionalReplacement)
            .doVideoUrlReplacements()
            .replaceNewLines()
            .ensureHttpsSrc()
    }

    /**
     * Returns the hidecaption class token for any blocked state, otherwise an empty string.
     */
    private fun getHideEmailCaption(): String {
        return if (isBlockedState(articleState)) "hidecaption" else ""
    }

    /**
     * Only matches a space, then src=" then //. Single-quoted or unquoted src attributes are left
     * as they are.
     */
    private fun String.ensureHttpsSrc(): String {
        return replace(" src=\"//", " src=\"https://")
    }

    private fun String.replaceNewLines(): String {
        // Removes U+2028 and U+2029, which JavaScript treats as line terminators.
        return replace("\u2028", "").replace("\u2029", "")
    }

    private fun String.doVideoUrlReplacements(): String {
        // Pairs are applied in list order, so each find sees the output of the previous
        // replacement. A null list leaves the HTML unchanged.
        return config.videoReplacements?.let { replacements ->
            var html = this
            for (replacement in replacements) {
                html = html.replace(replacement.find, replacement.replace)
            }
            html
        } ?: this
    }

    private fun getRegionalReplacement() : String {
        val regionalImageClasses = config.regionalMappings
        return if (regionalImageClasses != null) {
            // The lookup key is the lowercased original source, e.g. "Cork" looks up "cork". A
            // missing source or an unmapped key falls back to the "default" entry. With no mapping
            // table, or no default, the result is "".
            article.originalSource?.let { regionalImageClasses[it.lowercase(Locale.getDefault())] }
                ?: regionalImageClasses["default"]
        } else {
            null
        } ?: ""
    }

    private fun String.replaceMeteredContentPlaceHolders(): String {
        val topReplacement = ""
        var bottomReplacement = ""

        var html = this
        // Blocked metering states fill only the bottom slot. The two not-blocked states fill top
        // and bottom through insertMeteringNotBlockedSnippets. Any other state leaves both tokens
        // for the clearing step below.
        when (articleState) {
            is ArticleState.BlockedShowMeteringExpired -> {
                bottomReplacement = snippetBuilder.getHtmlForMeteredLimitReached(articleState.meteredAccessResponse, packagesToDisplay, playStoreError, context)
                html = html.replace("{bottomMeteredContent}", bottomReplacement)
            }
            is ArticleState.BlockedShowMeteringExpiredPackagesError -> {
                bottomReplacement = snippetBuilder.getHtmlForMeteredLimitReached(articleState.meteredAccessResponse, packagesToDisplay, playStoreError, context)
                html = html.replace("{bottomMeteredContent}", bottomReplacement)
            }
            is ArticleState.BlockedShowMeteringIncompleteUserData -> {
                bottomReplacement = snippetBuilder.getHtmlForMeteredIncompleteUserData()
                html = html.replace("{bottomMeteredContent}", bottomReplacement)
            }
            is ArticleState.BlockedShowMeteringRegisterOrLogIn -> {
                bottomReplacement = snippetBuilder.getHtmlForMeteredRegOrLogin()
                html = html.replace("{bottomMeteredContent}", bottomReplacement)
            }
            is ArticleState.NotBlockedShowMetering -> {
                html = insertMeteringNotBlockedSnippets(html, articleState.meteredAccessResponse)
            }
            is ArticleState.NotBlockedShowMeteringSoftNudge -> {
                html = insertMeteringNotBlockedSnippets(html, articleState.meteredAccessResponse)
            }
            else -> {}
        }
        // Clears whatever tokens remain, so no metered placeholder is ever left as literal text;
        // topReplacement is always empty in this method.
        return html
            .replace("{topMeteredContent}", topReplacement)
            .replace("{bottomMeteredContent}", "")
    }

    /**
     * The banner goes in the top slot and the remaining-count message in the bottom slot. Both are
     * built from the same used/limit counts, message and showItemsCount flag.
     */
    private fun insertMeteringNotBlockedSnippets(originalHtml: String, meteredAccessResponse: MeteredAccessResponse): String {
        var html = originalHtml
        val topReplacement = snippetBuilder.getHtmlForMeteredBanner(meteredAccessResponse.itemsUsed,
            meteredAccessResponse.itemsLimit, meteredAccessResponse.message, meteredAccessResponse.showItemsCount)
        val bottomReplacement = snippetBuilder.getHtmlForMeteredRemaining(meteredAccessResponse.itemsUsed,
            meteredAccessResponse.itemsLimit, meteredAccessResponse.message, meteredAccessResponse.showItemsCount)
        html = html.replace("{topMeteredContent}", topReplacement)
        html = html.replace("{bottomMeteredContent}", bottomReplacement)
        return html
    }

    private fun getArticleOriginalSource(): String {
        // The source line is hidden in every blocked state, even when the article has one.
        return if (isBlockedState(articleState)) "" else article.originalSource ?: ""
    }

    private fun getLeadText(): String {
        // A blocked article that may show zero or fewer paragraphs gets no lead text at all.
        if (isBlockedState(articleState) && paragraphsToInclude <= 0)
            return ""

        val leadtext = article.leadtext
        // With the debug preference on, the lead text is tagged as paragraph 1. Only the first <p>
        // is marked, e.g. "<p>Hi</p><p>Yo</p>" becomes "<p><b>[1 LEADTEXT]</b>Hi</p><p>Yo</p>";
        // text without <p> gets the marker in front.
        return if (Prefs.debugArticleParagraphNumbersEnabled(context) && leadtext.isNotEmpty()) {
            if (leadtext.contains("<p>")) {
                leadtext.replaceFirst("<p>", "<p><b>[1 LEADTEXT]</b>")
            } else {
                "<b>[1 LEADTEXT]</b>$leadtext"
            }
        } else {
            leadtext
        }
    }

    private fun getArticleDfpLoadingHtml(): String {
        return if (article.isArticleAdsEnabled
                && !article.isNative
                && !isBlockedState(articleState)) {
            ""
        } else ""
    }

    private fun getArticleMpuLoadingHtml(): String {
        // The MPU loader is emitted only for non-native articles with ads enabled, and never in a
        // blocked state.
        val showMpu = article.isArticleAdsEnabled && !article.isNative
        if (isBlockedState(articleState) || !showMpu) {
            return ""
        }
        return snippetBuilder.createMPUAdLoadingCodeItem(article, adMobArticleMPUId)
    }

    private fun String.replaceOutbrainPlaceHolders(): String {
        // Outbrain is suppressed for native articles, for articles without it, and in the
        // registration-blocked state.
        if (article.isOutbrainEnabled
                && !article.isNative
                && articleState != ArticleState.BlockedShowRegistration) {
            return replace("{outbrainBottom}", snippetBuilder.createOutbrainArticleItem(
                article.url, adMobUnitId, outbrainWidgetId))
        } else {
            // When suppressed, the loader script tag is removed by exact text match, so any change
            // in its attributes or spacing leaves it in place.
            return replace("<script type=\"text/javascript\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>", "")
                .replace("{outbrainBottom}", "")
        }
    }

    private fun String.replaceTaboolaPlaceHolders(): String {
        // All three placeholders are always cleared, so they never reach the page as literal text.
        return replace("{taboolaHeadCode}", "")
            .replace("{taboolaArticleCode}", "")
            .replace("{taboolaBodyBottomCode}", "")
    }

    private fun getReadMoreButtonStyle(): String {
        // In a blocked state the read-more button gets an inline display:none style.
        return if (isBlockedState(articleState)) {
            "style=\"display: none;\""
        } else {
            ""
        }
    }

    private fun String.replaceFeaturedImagePlaceHolders(): String {
        // The first media item at position 0 is the featured item; null entries are already
        // dropped by the position test.
        val mediaContent = article.media
                .filter { it?.position == 0 }
                .firstOrNull { it != null }

        var html = this
        if (mediaContent != null) {
            if (mediaContent is ImageGallery) {
                // Only an image gallery with a main image fills the placeholders. The click target
                // uses the item's index in the full media list, not in the filtered list.
                mediaContent.mainImage()?.let { image ->
                    html = html.replace("{featuredImageUrl}", ImageUrlUtils.getFeaturedArticleImageUrl(image))
                            .replace("{featuredImageClick}", snippetBuilder.getGalleryItemOpenUrl(article.media.indexOf(mediaContent)))
                }
            }
        }
        // Clears the tokens when nothing matched, e.g. when the position-0 item is a video.
        return html.replace("{featuredImageUrl}", "")
            .replace("{featuredImageClick}", "")
    }

    private fun mainImageOrVideoHtml(): String {
        // A video at position 0 wins even if a gallery comes before it in the list. Otherwise only
        // a gallery as the first position-0 item is rendered, and any other case yields "".
        val mediaContent = article.media.filter { it?.position == 0 }.filter { it != null }
        val video = mediaContent.filterIsInstance<Video>().firstOrNull()
        if (video != null) {
            return getEmbed(video)
        } else {
            val mediaContentItem = mediaContent.firstOrNull()
            if (mediaContentItem is ImageGallery)
                return snippetBuilder.createGalleryItem(mediaContentItem, true, article.media.indexOf(mediaContentItem), context, true)
        }
        return ""
    }

    private fun readMoreButtonText(): String {
        // "Read More" is used when the section has no name. Otherwise the section's own template
        // is used, e.g. "More from {sectionName}" with "Sport" gives "More from Sport".
        var readMoreButtonText = "Read More"

        section.categoryName?.let { name ->
            readMoreButtonText = section.readMoreButtonText.replace("{sectionName}", name)
        }
        return readMoreButtonText
    }

    /**
     * Paragraphs are counted by "</p>" closings in the built body, including any closings inside
     * inserted media or ads.
     */
    private fun trimIfNeeded(html: String): String {
        if (isBlockedState(articleState)) {
            var nextStartIndex = 0
            // Non-empty lead text counts as one of the allowed paragraphs. With
            // paragraphsToInclude 3 and lead text present, two closings are kept:
            // "<p>a</p><p>b</p><p>c</p>" becomes "<p>a</p><p>b</p>".
            val paragraphsToCount = if (article.leadtext.isNotEmpty()) paragraphsToInclude - 1 else paragraphsToInclude
            for (i in 0 until paragraphsToCount) {
                val nextParagraphIndex = html.indexOf("</p>", nextStartIndex)
                if (nextParagraphIndex > -1) {
                    nextStartIndex = nextParagraphIndex + "</p>".length
                } else {
                    break
                }
            }
            // If the count is zero or negative, or no "</p>" is found, nothing is kept. If the
            // body has fewer paragraphs than allowed, it is cut after the last one found.
            return if (nextStartIndex > 0) {
                html.substring(0, nextStartIndex)
            } else {
                ""
            }
        } else {
            return html
        }
    }

    private fun appendPackagesIfNeeded(html: String): String {
        // Subscription packages are added only in the two subscribe-blocked states, after
        // trimming, so the trim cannot cut them off.
        return if (articleState is ArticleState.BlockedShowSubscribe ||
            articleState is ArticleState.BlockedShowSubscribePackagesError) {
            html + snippetBuilder.getHtmlForSubscriptionPackages(packagesToDisplay, loggedIn,
                    playStoreError, true, context)
        } else {
            html
        }
    }

    private fun appendRegFadeDivIfNeeded(html: String) : String {
        // The registration fade overlay is appended only in the registration-blocked state.
        return if (articleState == ArticleState.BlockedShowRegistration) {
            html + snippetBuilder.getArticleRegFadeDiv()
        } else {
            html
        }
    }

    private fun getArticleContent(): String {
        // The builder gets body and lead text together; every insertion below targets paragraph
        // indices within it.
        val builder = ArticleBodyBuilder(article.body, article.leadtext, true, context)

        addMedia(builder)
        insertArticleMPUs(builder)
        insertArticleDFP(builder)
        insertMidArticleOutbrain(builder)
        insertMelsadexAd(builder)
        // Runs after all paragraph insertions; see the note inside.
        preAppendMeteredNudgeIfNeeded(builder)

        // The order is fixed: trim first, then add the fade, the packages and the video-ad script.
        // This way blocked articles lose body paragraphs but keep the paywall markup.
        return appendVelmeVoVastHtml(
                appendPackagesIfNeeded(
                        appendRegFadeDivIfNeeded(
                                trimIfNeeded(builder.build()))))
    }

    private fun addMedia(articleBodyBuilder: ArticleBodyBuilder) {
        // Media is visited from the end of the list. Positions are 1-based, so an item at position
        // 3 goes after paragraph index 2. Items at position 0 are skipped here, since
        // mainImageOrVideoHtml renders them.
        for (item in article.media.reversed().iterator()) {
            if (item != null && item.position > 0) {
                var embedHtml: String? = null
                if (item is ImageGallery) {
                    embedHtml = snippetBuilder.createGalleryItem(item, false, article.media.indexOf(item), context)
                } else if (item is Video) {
                    embedHtml = getEmbed(item)
                } else if (item is Embed) {
                    // An Embed item's markup is inserted raw, without a wrapper div.
                    embedHtml = item.embed
                }
                if (embedHtml != null) {
                    articleBodyBuilder.insertHtmlAfterParagraph(embedHtml, item.position-1)
                }
            }
        }
    }

    private fun insertArticleMPUs(articleBodyBuilder: ArticleBodyBuilder) {
        // Post in-article MPU's
        if (article.isArticleAdsEnabled && !article.isNative) {
            val articleMPUHtml = snippetBuilder.getArticleMPUHtml()
            val inArticleMpuConfig = section.inArticleMpuConfig
            val positions = inArticleMpuConfig?.positions
            // Nothing is inserted unless the section has a config with at least one position.
            if (inArticleMpuConfig != null && positions != null && positions.isNotEmpty()) {
                // In repeat mode only the first position is used, as a fixed interval; otherwise
                // every listed position gets its own MPU.
                if (inArticleMpuConfig.repeat) {
                    insertRepeatingMpus(inArticleMpuConfig.positions[0], articleBodyBuilder,
                            articleMPUHtml, inArticleMpuConfig.remainingParagraphs)
                } else {
                    insertMpus(inArticleMpuConfig.positions, articleBodyBuilder,
                            articleMPUHtml, inArticleMpuConfig.remainingParagraphs)
                }
            }
        }
    }

    private fun insertRepeatingMpus(insertAfter: Int, articleBodyBuilder: ArticleBodyBuilder, mpuHtml: String, remainingParagraphs: Int) {
        var index = 1
        // The interval is multiplied, e.g. interval 4 targets paragraph indices 3, 7, 11 and so
        // on. The loop stops at the first insertion the builder rejects, passing
        // remainingParagraphs each time.
        while (articleBodyBuilder.insertMpuHtmlAfterParagraph(mpuHtml, (insertAfter * index) - 1, remainingParagraphs)) {
            index++
        }
    }

    private fun insertMpus(positions: IntArray, articleBodyBuilder: ArticleBodyBuilder, mpuHtml: String, remainingParagraphs: Int) {
        for (p in positions) {
            // Each 1-based position becomes a 0-based index. Rejected insertions are ignored, and
            // the remaining positions are still tried.
            articleBodyBuilder.insertMpuHtmlAfterParagraph(mpuHtml, p-1, remainingParagraphs)
        }
    }

    private fun insertArticleDFP(articleBodyBuilder: ArticleBodyBuilder) {

    }

    private fun insertMidArticleOutbrain(articleBodyBuilder: ArticleBodyBuilder) {
        if (article.isOutbrainEnabled && !article.isNative) {

        }
    }

    private fun insertMelsadexAd(articleBodyBuilder: ArticleBodyBuilder) {
        if (!article.isNative && article.isArticleAdsEnabled) {
            config.melsadexConfig?.let { melsadex ->
                if (melsadex.paragraph - 1 >= 0) {
                    articleBodyBuilder.insertMpuHtmlAfterParagraph(snippetBuilder.getHtmlForMelsadexNativeAd(),
                            melsadex.paragraph - 1, melsadex.remainingParagraphs)
                }
            }
        }
    }

    private fun getBottomRelatedArticlesHtml(): String {
        // Related items are omitted when this page is itself a related article and in any blocked
        // state.
        if (!isRelated && !isBlockedState(articleState)) {
            val builder = StringBuilder()
            for (item in article.related) {
                item?.let {
                    // Only related items flagged for the sidebar are listed. A separator goes
                    // between items, never before the first one.
                    if (it.isUseInSidebar) {
                        if (builder.isNotEmpty()) {
                            val separator = snippetBuilder.createBottomRelatedSeparatorItem()
                            builder.append("\n").append(separator)
                        }
                        val articleItem = snippetBuilder.createBottomRelatedArticleItem(relatedArticle = item, sectionColor = sectionColor, context = context)
                        builder.append("\n").append(articleItem)
                    }
                }
            }
            val relatedArticleContent = builder.toString()
            // The container is emitted only if at least one item was added.
            if (!relatedArticleContent.isBlank()) {
                return snippetBuilder.getBottomRelatedArticleContainer(relatedArticleContent)
            }
        }
        return ""
    }

    private fun getBottomReadMoreArticlesHtml(): String {
        // Read-more items are shown only when not blocked and when a list was supplied.
        if (!isBlockedState(articleState)) {
            readMoreArticles?.let {
                val builder = StringBuilder()
                for (readMoreArticle in readMoreArticles) {
                    if (builder.isNotEmpty()) {
                        val separator = snippetBuilder.createBottomReadMoreSeparatorItem()
                        builder.append("\n").append(separator)
                    }
                    // Each item shows the current section's name unless a nearest section is found
                    // from the article's own section id.
                    var sectionName = section.categoryName
                    val nearestParentSection = SectionUtils.findNearestSection(ArticleUtils.extractSectionId(readMoreArticle), config.sections)
                    if (nearestParentSection != null)
                        sectionName = nearestParentSection.categoryName!!

                    val articleItem = snippetBuilder.createReadMoreArticleItem(readMoreArticle = readMoreArticle,
                            sectionColor = sectionColor,
                            sectionName = sectionName,
                            context = context)
                    builder.append("\n").append(articleItem)
                }
                val readMoreArticleContent = builder.toString()
                // An empty supplied list yields no container.
                if (!TextUtils.isEmpty(readMoreArticleContent)) {
                    return snippetBuilder.getBottomReadMoreArticlesContainer(readMoreArticleContent)
                }
            }
        }
        return ""
    }

    private fun getEmbed(video: Video): String {
        return "<div>${video.embed}</div>"
    }

    private fun appendVelmeVoVastHtml(html: String): String {
        var updated = html
        // The script is added only if the article has at least one video at any position; the
        // first video's id goes into the ad request.
        article.media.filterIsInstance<Video>().firstOrNull()?.let { video ->
            val networkId = config.networkId ?: ""

            // add quotes and make a comma-separated list
            val tags = (article.tags.regions + article.tags.topics)
                .map { tag -> "\"$tag\"" }
                .joinToString(",")

            val segments = Altetra.getInstance().cachedUserSegmentIds.joinToString(",")
            val custParams = "CxSegments=$segments&article_taglist=[${tags}]&page_type=detail&page_secure=${article.isPremium}"
            // The slot joins the network id and the section tree, then encodes every slash, e.g.
            // "123" and "news/irish" become "123%2Fnews%2Firish".
            val huisSlot = "${networkId}${if (article.advSectiontree.isEmpty()) "" else ("/" + article.advSectiontree)}".replace("/", "%2F")
            val gdprString = SdkPrivacyManager.getConsentManager().getConsentString() ?: ""

            // The correlator is the current time, so each composition produces a distinct request.
            // The article URL and the custom-parameter block are each URL-encoded once.
            val vastTag = "https://pubads.g.doubleclick.net/gampad/ads?sz=620x345&iu=${huisSlot}&impl=s&gdfp_req=1&" +
                "env=vp&output=vast&unviewed_position_start=1&cmsid=${config.cmsId ?: ""}&" +
                "vid=${video.id}&description_url=${urlEncodeParam(article.url)}&correlator=${System.currentTimeMillis()}&ad_rule=1&" +
                "gdpr=1&gdpr_consent=$gdprString&msid=ie.independent.sundayworld&cust_params=${urlEncodeParam(custParams)}"

            // Defines a global object whose subscribe immediately hands the VAST URL to the
            // caller's callback; the URL sits inside single quotes.
            val huisScript = "<script> var VELMEVO = { pubsub: { subscribe: function (channel, cb) { cb({ url: '$vastTag' }) } } }; </script>"
            updated += huisScript
        }
        return updated
    }

    private fun preAppendMeteredNudgeIfNeeded(bodyBuilder: ArticleBodyBuilder) {
        // Note: important to add metered paywall last so that it's added first to the
        // body builder and therefore it is positioned first at the top.
        if (articleState is ArticleState.NotBlockedShowMeteringSoftNudge) {
            // Only the soft-nudge state gets a blocking overlay prepended to the body.
            bodyBuilder.prependHtml(snippetBuilder.getHtmlForMeteredSoftBlock(articleState.meteredAccessResponse))
        }
    }

    private fun getBodyClasses() : String {
        // The soft nudge also sets no-scroll on the body, so the page under the overlay cannot be
        // scrolled.
        return if (articleState is ArticleState.NotBlockedShowMeteringSoftNudge) {
            "no-scroll"
        } else {
            ""
        }
    }

    private fun urlEncodeParam(param: String): String {
        // Form-style encoding: spaces become "+" and reserved characters such as "/" and "&"
        // become percent escapes.
        return URLEncoder.encode(param, "UTF-8")
    }
}
