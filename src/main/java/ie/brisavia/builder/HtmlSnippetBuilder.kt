/*
 * Fills named HTML templates with article, media, ad and subscription data to build the HTML
 * strings an article page is assembled from. Templates arrive once as a list of name/html
 * snippets, are indexed by name, and every builder looks its template up there and substitutes
 * brace tokens such as {image} with chained String.replace calls. Page builders fill a whole page
 * pattern passed in by the caller, while item builders return fragments (images, galleries,
 * videos, related and read-more thumbnails, ad loaders) that callers join and drop into
 * containers. Subscription and metered-access builders produce paywall markup whose buttons call
 * AndroidJSInterface methods. A missing or empty template generally yields an empty string rather
 * than an error.
 */
package ie.brisavia.builder

import android.content.Context
import android.text.TextUtils

import ie.brisavia.getDeskedSectionNameForArticle
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.Related
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.captionedimage.CaptionedGallery
import ie.brisavia.model.captionedimage.CaptionedImage
import ie.brisavia.model.captionedimage.CaptionedImages
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.util.DateUtils.getArticleTimeString
import ie.brisavia.util.ImageUrlUtils.Companion.getArticleAndGalleryImageUrl
import ie.brisavia.util.ImageUrlUtils.Companion.getImageUrlWithCropReplacement
import ie.brisavia.util.ImageUrlUtils.Companion.getThumbnailUrlForReadMoreArticle
import ie.brisavia.util.ImageUrlUtils.Companion.getThumbnailUrlForRelatedArticle
import ie.brisavia.util.JSONUtils
import ie.brisavia.util.LogUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.Utils.buildReplacement
import ie.brisavia.util.isInDarkMode
import ie.brisavia.webview.SubscriptionJavascriptInterface

import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

/**
 * Built only through getInstance in the companion, so the whole process shares one template map.
 */
class HtmlSnippetBuilder private constructor(htmlTemplates: ArrayList<Snippet>) {

    /**
     * Indexes templates by name; if two snippets share a name, toMap keeps the later one. Lookups
     * below fall back to "" when a name is absent, so a missing template silently produces no
     * markup.
     */
    private val htmlTemplatesMap = htmlTemplates
        .map { it.name to it.html }
        .toMap()

    /**
     * Fills a full article page pattern, switching optional ad and recommendation blocks on the
     * article's flags. Native (sponsored) articles never get the bottom widget or the MPU loading
     * code, because every flag used below requires !article.isNative.
     */
    fun createMainPage(pagePattern: String,
                       config: Sections,
                       section: Section,
                       article: Article,
                       sectionColor: String?,
                       context: Context,
                       adMobUnitId: String,
                       googleAdId: String ?,
                       outbrainWidgetId: String? ) : String {
        // isOutbrainEnabled does not depend on isArticleAdsEnabled, so the bottom widget can
        // appear while article ads are off.
        val isOutbrainEnabled = article.isOutbrainEnabled && !article.isNative
        val isTaboolaEnabled = article.isArticleAdsEnabled && article.isTaboolaEnabled && !article.isNative
        val isMpuEnabled = article.isArticleAdsEnabled && !article.isNative
        val isDfpEnabled = article.isArticleAdsEnabled && !article.isNative

        // Tags every <h2> in the summary with the "summary" class; an <h2> that already carries
        // attributes does not match the literal and is left alone.
        val updatedSummary = article.summary.replace("<h2>", "<h2 class=\"summary\">")

        // An article whose advanced settings hide the date gets an empty date string before
        // formatting; a null advanced block keeps the real pubDate.
        val pubDate = if (article.advanced != null && !article.advanced.isShowArticleDate) "" else article.pubDate

        // With the debug paragraph-numbers preference on, marks the lead text as paragraph 1:
        // "<p>Hello</p>" becomes "<p><b>[1 LEADTEXT]</b>Hello</p>", and text without a <p> gets
        // the marker prefixed. Empty lead text is never marked.
        val leadText = article.leadtext.let { leadtextHtml ->
            when {
                Prefs.debugArticleParagraphNumbersEnabled(context) && leadtextHtml.isNotEmpty() ->
                    when {
                        leadtextHtml.contains("<p>") -> leadtextHtml.replaceFirst("<p>", "<p><b>[1 LEADTEXT]</b>")
                        else -> "<b>[1 LEADTEXT]</b>$leadtextHtml"
                }
                else -> leadtextHtml
            }
        }

        val deskedSectionName = getDeskedSectionNameForArticle(article, config.sections, section)

        // Replacements run one after another over the growing string, so text inserted early (ad
        // code, summary, lead text) that itself contains a later token such as {byline} would be
        // substituted too. The script-tag replacement keeps the tag when enabled and deletes it
        // otherwise. {headlinePrefix} and {articleDeskedSectionName} are inserted as-is, not
        // through buildReplacement.
        val html = pagePattern
                .replace("<script type=\"text/javascript\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>",
                        if (isOutbrainEnabled) "<script type=\"text/javascript\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>" else "")
                .replace("{outbrainBottom}",
                        if (isOutbrainEnabled) createOutbrainArticleItem(article.url, googleAdId, outbrainWidgetId) else "")
                .replace("{articleMPULoadingCode}",
                        if (isMpuEnabled) createMPUAdLoadingCodeItem(article, adMobUnitId) else "")
                .replace("{articleDFPLoadingCode}",
                        "")
                .replace("{taboolaHeadCode}",
                        "")
                .replace("{taboolaArticleCode}",
                        "")
                .replace("{taboolaBodyBottomCode}",
                        "")
                .replace("{sectionColor}",
                        buildReplacement(sectionColor))
                .replace("{articleTitle}",
                        buildReplacement(article.headline))
                .replace("{summary}",
                        buildReplacement(updatedSummary))
                .replace("{publicationDate}",
                        buildReplacement(getArticleTimeString(pubDate, context)))
                .replace("{leadtext}",
                        buildReplacement(leadText))
                .replace("{byline}",
                        buildReplacement(article.byline))
                .replace("{articleListicleNumber}",
                        buildReplacement(article.headlinePrefix))
                .replace("{authorPhotoUrl}",
                        buildReplacement(replaceImageUrlCrop(article.bylineImageUrl ?: "", "w360h360")))
                .replace("{headlinePrefix}",
                        article.headlinePrefix)
                .replace("{articleDeskedSectionName}",
                        deskedSectionName)
        return html
    }

    /**
     * Variant of createMainPage for a page shown before registration or subscription: it never
     * inserts MPU loading code and blanks {originalSource}. The bottom widget needs
     * includeBtmOutbrain on top of the article flags, and the lead text appears only when
     * includedParagraphs is above zero.
     */
    fun createMainPagePreRegOrSub(pagePattern: String,
                       config: Sections,
                       section: Section,
                       article: Article,
                       sectionColor: String?,
                       context: Context?,
                       includedParagraphs: Int,
                       includeBtmOutbrain: Boolean,
                       includeBtmTaboola: Boolean,
                       googleAdId: String ?,
                       outbrainWidgetId: String?) : String {
        // Same rule as the main page plus the caller's switch; a native article still never gets
        // the widget.
        val isOutbrainEnabled = includeBtmOutbrain && article.isOutbrainEnabled && !article.isNative

        val updatedSummary = article.summary.replace("<h2>", "<h2 class=\"summary\">")

        val pubDate = if (article.advanced != null && !article.advanced.isShowArticleDate) "" else article.pubDate

        val deskedSectionName = getDeskedSectionNameForArticle(article, config.sections, section)


        // Same sequential replacement as createMainPage; context may be null here and is passed
        // straight to getArticleTimeString.
        val html = pagePattern
                .replace("<script type=\"text/javascript\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>",
                        if (isOutbrainEnabled) "<script type=\"text/javascript\" src=\"https://widgets.outbrain.com/outbrain.js\"></script>" else "")
                .replace("{outbrainBottom}",
                        if (isOutbrainEnabled) createOutbrainArticleItem(article.url, googleAdId, outbrainWidgetId) else "")
                .replace("{articleMPULoadingCode}",
                        "")
                .replace("{articleDFPLoadingCode}",
                        "")
                .replace("{taboolaHeadCode}",
                        "")
                .replace("{taboolaArticleCode}",
                        "")
                .replace("{taboolaBodyBottomCode}",
                        "")
                .replace("{sectionColor}",
                        buildReplacement(sectionColor))
                .replace("{articleTitle}",
                        buildReplacement(article.headline))
                .replace("{summary}",
                        buildReplacement(updatedSummary))
                .replace("{publicationDate}",
                        buildReplacement(getArticleTimeString(pubDate, context)))
                .replace("{leadtext}",
                        (if (includedParagraphs>0) buildReplacement(article.leadtext) else ""))
                .replace("{byline}",
                        buildReplacement(article.byline))
                .replace("{articleListicleNumber}",
                        buildReplacement(article.headlinePrefix))
                .replace("{authorPhotoUrl}",
                        buildReplacement(replaceImageUrlCrop(article.bylineImageUrl ?: "", "w360h360")))
                .replace("{originalSource}",
                        "")
                .replace("{headlinePrefix}",
                        article.headlinePrefix)
                .replace("{articleDeskedSectionName}",
                        deskedSectionName)
        return html
    }


    // Replaces the path segment following "AUTOCROP" with the given crop
    fun replaceImageUrlCrop(imageUrl: String, crop: String): String {
        return try {
            val url = URL(imageUrl)
            val path = url.path
            // A path starting with "/" splits with a leading empty string, and empty segments are
            // skipped in the loop, so a doubled slash collapses to one in the result.
            val pathParts = path.split("/")
            // Removes the path and query text from the full URL, leaving the part before it. The
            // path is then rebuilt onto that part segment by segment, and the query goes back last.
            val pathWithoutFile = url.toString().replace(url.file, "")
            val sb = StringBuilder(pathWithoutFile)
            var previousPart = ""
            for (part in pathParts) {
                if (part.isNotEmpty()) {
                    // previousPart is updated on every segment, including empty ones, so
                    // "AUTOCROP//w100" has an empty segment between them and the crop is not
                    // applied.
                    if (previousPart == "AUTOCROP") {
                        sb.append("/$crop")
                    } else {
                        sb.append("/").append(part)
                    }
                }
                previousPart = part
            }
            // url.query excludes the "?", so it is added back here; a URL with no query gets none.
            if (url.query != null) sb.append("?").append(url.query)
            sb.toString()
        } catch (e: MalformedURLException) {
            imageUrl
        }
    }

    /**
     * Builds a single-image block from the shared "gallery" template; a null image or one with an
     * empty URL gives "". The count badge is always hidden because a lone image has no gallery
     * count to show.
     */
    fun createImageItem(image: CaptionedImage?, articleTitle: String?, hideCaption: Boolean): String {
        return image?.takeIf { !TextUtils.isEmpty(it.url) }
                ?.let {
                    // The image URL is requested with a "w1240" crop; the caption is inserted
                    // without buildReplacement, unlike in createGalleryItem.
                    htmlTemplatesMap.getOrDefault("gallery", "")
                            .replace("{hideCaption}",
                                    when (hideCaption) {
                                        true -> "hidecaption"
                                        else -> ""
                                    })
                            .replace("{image}", getImageUrlWithCropReplacement(it.url, "w1240"))
                            .replace("{imageCaption}", image.caption)
                            .replace("{imageHeight}", image.height.toString())
                            .replace("{imageWidth}", image.width.toString())
                            .replace("{openGalleryUrl}", getImageItemOpenUrl(image, articleTitle))
                            .replace("{numImagesHidden}", "hidden")
                } ?: ""
    }

    /**
     * Serialises the image to JSON and hands it to InternalUrlBuilder so the viewer can open that
     * image; a serialisation failure is logged and an empty payload is passed instead.
     */
    fun getImageItemOpenUrl(image: CaptionedImage, articleTitle: String?): String {
        val imageString = try {
            JSONUtils.convertToJsonString(image)
        } catch (e: Exception) {
            LogUtils.e(HtmlSnippetBuilder::class.java, e)
            ""
        }
        return InternalUrlBuilder.buildOpenImageUrl(imageString, articleTitle)
    }

    /**
     * Builds the lead block for a captioned gallery, showing the gallery's own image and its
     * totalImages count; an empty gallery URL gives "". The open link carries only the gallery id.
     */
    fun createGalleryItem(gallery: CaptionedGallery, article: Article?, hideCaption: Boolean): String {
        return when {
            !TextUtils.isEmpty(gallery.url) -> htmlTemplatesMap.getOrDefault("gallery", "")
                        .replace("{hideCaption}", when (hideCaption) {
                            true -> "hidecaption"
                            else -> ""
                        })
                        .replace("{image}", getImageUrlWithCropReplacement(gallery.url, "w1240"))
                        .replace("{imageCaption}", buildReplacement(gallery.caption))
                        .replace("{numImages}", gallery.totalImages.toString())
                        .replace("{openGalleryUrl}", getGalleryItemOpenUrl(gallery))
                        .replace("{numImagesHidden}", "")
            else -> ""
        }
    }

    /**
     * Open link for a gallery identified by its id.
     */
    fun getGalleryItemOpenUrl(gallery: CaptionedGallery): String {
        return InternalUrlBuilder.buildOpenGalleryUrl(gallery.id)
    }

    /**
     * Open link for a gallery identified by its position among the article's media galleries, used
     * by the ImageGallery overload of createGalleryItem.
     */
    fun getGalleryItemOpenUrl(galleryIndex: Int): String {
        return InternalUrlBuilder.buildOpenMediaGalleryUrl(galleryIndex)
    }

    /**
     * Shows an inline image as a gallery whose members are the image plus its related images; a
     * null image or empty URL gives "".
     */
    fun createInlineGalleryItem(article: Article?, image: CaptionedImage?, hideCaption: Boolean) : String {
        return image?.takeIf { !TextUtils.isEmpty(it.url) }
                ?.let { image ->
                    val relatedImages = getCaptionedGallery(image)

                    // The count comes from getCaptionedGallery, which includes the image itself:
                    // an image with 3 related images shows "4".
                    htmlTemplatesMap.getOrDefault("gallery", "")
                            .replace("{hideCaption}", when (hideCaption) {
                                true -> "hidecaption"
                                else -> ""
                            })
                            .replace("{image}", getImageUrlWithCropReplacement(image.url, "w1240"))
                            .replace("{imageCaption}", buildReplacement(image.caption))
                            .replace("{numImages}", relatedImages.size.toString())
                            .replace("{openGalleryUrl}", getInlineGalleryItemOpenUrl(article, image))
                            .replace("{numImagesHidden}", "")
                } ?: ""
    }

    /**
     * Serialises the image and its related images into a CaptionedImages JSON string and builds an
     * open link carrying it along with the article and the tapped image URL. A failed
     * serialisation sends an empty string.
     */
    fun getInlineGalleryItemOpenUrl(article: Article?, image: CaptionedImage): String {
        val images = getCaptionedGallery(image).let {
            createCaptionImagesFromCaptionedImageList(it)
        }

        val imagesString = createImagesStringForPassingInGalleryUrl(images)

        return InternalUrlBuilder.buildOpenInlineGalleryUrl(article, image.url, imagesString)
    }

    /**
     * Returns a new list with the given image first, followed by its related images in their
     * order, so the viewer opens on the tapped image; the image's own relatedImages list is
     * copied, not modified.
     */
    private fun getCaptionedGallery(captionedImage: CaptionedImage) : ArrayList<CaptionedImage> {
        val relatedImages = captionedImage.relatedImages.toMutableList()
        val imagesAndRelated = ArrayList<CaptionedImage>(relatedImages)

        imagesAndRelated.add(0, captionedImage)

        return imagesAndRelated
    }


    /**
     * Failures are logged and turned into "", so callers always get a string.
     */
    private fun createImagesStringForPassingInGalleryUrl(images: CaptionedImages): String {
        return try {
            JSONUtils.convertToJsonString(images)
        } catch (e: Exception) {
            LogUtils.e(HtmlSnippetBuilder::class.java, e)
            ""
        }
    }

    /**
     * Wraps the list in the CaptionedImages model that the JSON serialiser expects.
     */
    private fun createCaptionImagesFromCaptionedImageList(imageList: ArrayList<CaptionedImage>): CaptionedImages {
        return CaptionedImages().apply {
            images = imageList
        }
    }

    /**
     * Related-article thumbnail for the bottom strip; see createRelatedArticleItem for the empty
     * cases.
     */
    fun createBottomRelatedArticleItem(relatedArticle: Related?, sectionColor: String, context: Context): String {
        return createRelatedArticleItem(htmlTemplatesMap.getOrDefault("bottomRelatedArticle", ""), relatedArticle, sectionColor, context)
    }

    /**
     * Separator markup placed between bottom related thumbnails, or "" if that template is absent.
     */
    fun createBottomRelatedSeparatorItem() : String {
        return htmlTemplatesMap["bottomRelatedThumbSeparator"] ?: ""
    }

    fun createBottomReadMoreSeparatorItem() : String {
        return htmlTemplatesMap["bottomReadMoreThumbSeparator"] ?: ""
    }

    /**
     * Returns "" for a null related article or one whose headline is null or empty, so callers can
     * append results without checks. The placeholder points at a bundled drawable shown until the
     * thumbnail loads.
     */
    private fun createRelatedArticleItem(template: String, relatedArticle: Related?, sectionColor: String, context: Context): String {
        return relatedArticle?.takeIf { !it.headline.isNullOrEmpty() }
                ?.let {
                    template
                            .replace("{image}", getThumbnailUrlForRelatedArticle(it, context))
                            .replace("{thumbnailPlaceholder}", "https://local.asset/res/drawable/thumbnail_placeholder.png")
                            .replace("{relatedArticleTitle}", it.headline)
                            .replace("{relatedArticleId}", it.id.toString())
                            .replace("{relatedArticleSectionColor}", sectionColor)
                            .replace("{relatedArticleSection}", it.homeSectionName)
                            .replace("{relatedArticleType}", it.articleType)
                } ?: ""
    }

    /**
     * Video thumbnail block; no thumbnail URL means no block at all. The caption is always hidden
     * and the check-connection link is tagged "videoThumbnail".
     */
    fun createVideoThumbnailItem(videoCaption : String?, thumbnailUrl: String?): String {
        return when {
            thumbnailUrl.isNullOrEmpty() -> ""
            else -> htmlTemplatesMap.getOrDefault("videoThumbnail", "")
                    .replace("{hideCaption}", "hidecaption")
                    .replace("{videoCaption}", videoCaption ?: "")
                    .replace("{checkConnectionUrl}", InternalUrlBuilder.buildCheckConnectionUrl("videoThumbnail"))
                    .replace("{videoThumbnailSrc}", if (thumbnailUrl != null) thumbnailUrl else "")
        }
    }

    /**
     * Builds a video player block; an empty video URL gives "". The player source is the video URL
     * with autoplay switched off and then URL-decoded.
     */
    fun createVideoItem(videoId : String?, videoUrl: String, videoCaption: String?, thumbnailUrl: String?): String {
        return when {
            videoUrl.isNullOrEmpty() -> ""
            else -> {
                // Starts with "&", so the video URL is expected to already carry a query string.
                val autoPlay = "&autoPlay=false&forceCanAutoPlay=false"
                lateinit var oriFS : String
                run {
                    val returnedIt = videoUrl.plus(autoPlay)
                    var fixedUrl = returnedIt
                    try {
                        // Decoding runs after the parameters are appended: "%3D" becomes "=", and
                        // "+" becomes a space. If UTF-8 were unsupported, the undecoded URL would
                        // be kept.
                        fixedUrl = URLDecoder.decode(returnedIt, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    oriFS = if (fixedUrl != null) {
                        fixedUrl
                    } else {
                        ""
                    }
                }

                // The caption goes through buildReplacement here, while the thumbnail URL and
                // video id are inserted as-is.
                htmlTemplatesMap.getOrDefault("video", "")
                        .replace("{hideCaption}", "hidecaption")
                        .replace("{videoThumbnailSrc}", if (thumbnailUrl != null) thumbnailUrl else "")
                        .replace("{videoId}", if (videoId != null) videoId else "")
                        .replace("{videoSrc}", oriFS)
                        .replace("{videoCaption}", buildReplacement(videoCaption))
            }
        }
    }

    /**
     * Wraps already-joined related-article items in their container; a missing container template
     * drops them all.
     */
    fun getBottomRelatedArticleContainer(relatedArticles: String): String {
        return htmlTemplatesMap["bottomRelatedArticleContainer"]
                ?.replace("{relatedArticles}", relatedArticles)
                ?: ""
    }

    /**
     * Same as getBottomRelatedArticleContainer for read-more items.
     */
    fun getBottomReadMoreArticlesContainer(readMoreArticles: String): String {
        return htmlTemplatesMap["bottomReadMoreArticleContainer"]
                ?.replace("{readMoreArticles}", readMoreArticles)
                ?: ""
    }

    /**
     * Read-more thumbnail from the "bottomReadMoreArticle" template.
     */
    fun createReadMoreArticleItem(readMoreArticle: Article?, sectionColor: String, sectionName: String, context: Context): String {
        return createReadMoreArticleItem(htmlTemplatesMap.getOrDefault("bottomReadMoreArticle", ""), readMoreArticle, sectionColor, sectionName, context)
    }

    /**
     * Like createRelatedArticleItem, but the section name is supplied by the caller rather than
     * taken from the article. A null article or empty headline gives "".
     */
    private fun createReadMoreArticleItem(template: String, readMoreArticle: Article?, sectionColor: String, sectionName: String, context: Context): String {
        return readMoreArticle?.takeIf { !it.headline.isNullOrEmpty() }
                ?.let {
                    template
                            .replace("{image}", getThumbnailUrlForReadMoreArticle(it, context))
                            .replace("{thumbnailPlaceholder}", "https://local.asset/res/drawable/thumbnail_placeholder.png")
                            .replace("{readMoreArticleTitle}", it.headline)
                            .replace("{readMoreArticleId}", it.id)
                            .replace("{readMoreArticleSectionColor}", sectionColor)
                            .replace("{readMoreArticleSection}", sectionName)
                            .replace("{readMoreArticleType}", it.articleType)
                            .replace("{sponsoredArticleClass}", when(it.isNative) {
                                // Native (sponsored) read-more articles get an extra CSS class so
                                // the page can mark them.
                                true -> "sponsored-article"
                                else-> ""
                            })
                } ?: ""
    }

    /**
     * Bottom recommendation widget for an article URL; a null or empty URL, or a missing
     * "outbrainArticle" template, gives "". Null ad or widget ids become empty strings.
     */
    fun createOutbrainArticleItem(articleUrl: String?, adId: String?, widgetId: String?) : String {
        if (TextUtils.isEmpty(articleUrl)) {
            return ""
        }
        return htmlTemplatesMap["outbrainArticle"]?.replace("{articleUrl}", articleUrl ?: "")?.replace("{partnerKey}", "YOUR_OUTBRAIN_PARTNER_KEY")
                ?.replace("{adId}", adId ?: "")
                ?.replace("{widgetId}", widgetId ?: "")?.replace("{appVersionId}", "6.32.1") ?: ""
    }

    /**
     * Raw MPU layout markup with no substitutions.
     */
    fun getArticleMPUHtml(): String = htmlTemplatesMap["articleMPUGrapeshotLayout"] ?: ""

    fun getArticleDFPHtml(): String = htmlTemplatesMap["articleDFPLayout"] ?: ""

    /**
     * Script that loads the article's MPU ad, filled with the ad unit id, article id and article
     * URL.
     */
    fun createMPUAdLoadingCodeItem(article: Article, adMobAdUnitId: String): String {
        return htmlTemplatesMap.getOrDefault("articleMPUGrapeshotLoadingCode", "")
                .replace("{admobUnitId}", adMobAdUnitId)
                .replace("{articleId}", article.id)
                .replace("{articleUrl}", article.url)
    }

    /**
     * DFP loader; it fills only the unit id and article id, not the URL.
     */
    fun createDFPAdLoadingCodeItem(article: Article, adMobAdUnitId: String): String {
        return htmlTemplatesMap.getOrDefault("articleDFPLoadingCode", "")
                .replace("{admobUnitId}", adMobAdUnitId)
                .replace("{articleId}", article.id)
    }

    /**
     * Head script for the content-recommendation widget, keyed by article URL and the Google ad id
     * (empty when null).
     */
    fun createTaboolaLoadingCode(article: Article, googleAdId: String?): String {
        return htmlTemplatesMap.getOrDefault("taboolaHeadCode", "")
                .replace("{articleUrl}", article.url)
                .replace("{taboolaAdId}", googleAdId ?: "")
    }

    fun getTaboolaArticleCode(): String {
        return htmlTemplatesMap["taboolaArticleCode"] ?: ""
    }

    fun getTaboolaBodyBottomCode(): String {
        return htmlTemplatesMap["taboolaBodyBottomCode"] ?: ""
    }

    /**
     * Renders one subscription plan card; packageIndex is the plan's position in the full package
     * list and is what the purchase button passes back to AndroidJSInterface.purchaseSubscription.
     * Plans with an introductory offer use a separate template, and a missing template yields "".
     */
    private fun getHtmlForSubscription(flipPaySubscriptionPackage: SubscriptionPlan, packageIndex: Int, context: Context) : String {
        val subTemplate = when (flipPaySubscriptionPackage.hasIntroductoryOffer()) {
            true -> htmlTemplatesMap["subscriptionIntroOfferPackageHtml"]
            else -> htmlTemplatesMap["subscriptionPackageHtml"]
        }

        val html = subTemplate?.let {

            // The badge class gets " plus" only for premiumPlus badges; no badge falls back to the
            // plain premium class.
            subTemplate.replace("{badge_class}",
                    flipPaySubscriptionPackage.flipPayProduct.badge?.let {
                        if (it.premiumPlus) "c-box-prem plus" else "c-box-prem"
                    } ?: "c-box-prem"
            )
                    .replace("{description}", flipPaySubscriptionPackage.flipPayProduct.name ?: "")
                    .replace("{price_to_display}", flipPaySubscriptionPackage.priceInCorrectCurrency)
                    .replace("{subscription_period}", flipPaySubscriptionPackage.plainTextSubscriptionPeriod)
                    .let { html ->
                        // get the correct product image as we have different images
                        // for light and dark mode
                        val productImage = if (context.isInDarkMode()) {
                            // In dark mode the dark image is preferred, falling back to the light
                            // image when no dark one is set.
                            flipPaySubscriptionPackage.flipPayProduct.imageUrlDark ?: flipPaySubscriptionPackage.flipPayProduct.imageUrl
                        } else {
                            flipPaySubscriptionPackage.flipPayProduct.imageUrl
                        }

                        html.replace("{image_url}", productImage ?: "")
                    }
                    .replace("{subscribe_button_on_click}", "AndroidJSInterface.purchaseSubscription($packageIndex)")
                    .let { html ->
                        when (flipPaySubscriptionPackage.hasIntroductoryOffer()) {
                            //If there is an offer , set intro offer template params
                            true -> {
                                // Intro-offer template tokens are filled only on this branch. The
                                // total reads, for example, "3 months" for 3 cycles of "month" and
                                // "1 month" for a single cycle; the plural just appends "s".
                                html.replace("{intro_price_to_display}", flipPaySubscriptionPackage.introductoryPriceInCorrectCurrency)
                                    .replace("{intro_period}", flipPaySubscriptionPackage.introductoryPeriodUnitString)
                                    .replace("{intro_period_total}", flipPaySubscriptionPackage.iapProduct.introductoryPriceCycles.let { cycles ->
                                        //Show plural in text where it 's more than 1
                                        val period = flipPaySubscriptionPackage.introductoryPeriodUnitString
                                        "$cycles ${if (cycles>1) "${period}s" else period }"
                                    })
                            }
                            //Else show just price and frequency
                            else -> {
                                // The non-offer template shows the billing price with its
                                // frequency instead.
                                html.replace("{price_to_display_freq}", flipPaySubscriptionPackage.billingPriceInfo)
                            }
                        }
                    }
                    .replace("{bullets}", flipPaySubscriptionPackage.flipPayProduct.descriptions
                            .filter { it.enabled }
                            .fold(StringBuilder()) { stringBuilder, description ->
                                stringBuilder
                                        .append("<li>")
                                        .append(description.text)
                                        .append("</li>")
                            }
                            .toString())
                    .replace("{hollow}", when (packageIndex % 2 != 0) {
                        // Odd positions get the hollow style, so cards alternate by index in the
                        // full list: 0 filled, 1 hollow, 2 filled. Monthly and annual cards share
                        // that numbering.
                        true -> " hollow"
                        else -> ""
                    })
                    .replace("{subButtonText}", flipPaySubscriptionPackage.subscribeButtonString)
                    .replace("{freeTrialDisplayStyle}", if (flipPaySubscriptionPackage.subscribeButtonString.contains("free trial")) "block" else "none")

        }
        // Null only when the chosen template is missing.
        return html ?: ""
    }

    //Switch between footer html depending on whether the user is logged in
    private fun getHtmlForSubscriptionFooter(isLoggedIn : Boolean) : String {
        // Logged-in users get a different footer; a missing template gives "".
        return (when (isLoggedIn) {
            true -> htmlTemplatesMap["subscriptionBottomHtmlLoggedIn"]
            else -> htmlTemplatesMap["subscriptionBottomHtml"]
        }) ?: ""
    }

    /**
     * The error footer is appended only for users who are not logged in.
     */
    private fun getHtmlForPlayStoreError(isLoggedIn: Boolean): String {
        return (htmlTemplatesMap["playStoreError"] ?: "") + when(isLoggedIn) {
            true -> ""
            else -> htmlTemplatesMap["playStoreErrorFooter"] ?: ""
        }
    }

    /**
     * The monthly container is shown by default; its {subscriptionPackages} token receives the
     * cards or the Play Store error.
     */
    private fun getSubscriptionContainerMonthly() : String = htmlTemplatesMap["subscriptionContainerMonthly"] ?: ""

    /**
     * The annual container starts hidden; getHtmlForSubscriptionPackages shows it when there are
     * no monthly plans.
     */
    private fun getSubscriptionContainerAnnual() : String = htmlTemplatesMap["subscriptionContainerAnnual"] ?: ""

    /**
     * Fade overlay markup used on pay-walled articles.
     */
    fun getArticleRegFadeDiv() : String = htmlTemplatesMap["articleRegFadeDiv"] ?: ""

    /**
     * Lets Java callers omit addFadeout; Kotlin callers must name context when skipping it. Builds
     * the whole paywall: optional fade, tabs, monthly and annual containers and a footer, or the
     * Play Store error in place of all of them.
     */
    @JvmOverloads
    fun getHtmlForSubscriptionPackages(packagesToDisplay: ArrayList<SubscriptionPlan>?, isLoggedIn : Boolean, playStoreError: Boolean, addFadeout: Boolean = false, context: Context) : String {
        val html = StringBuilder()

        // The fade paragraph is always first, ahead of either the packages or the error.
        if(addFadeout) html.append("<p class=\"fadeout\" />")

        // On a Play Store error no plans are rendered; the error text goes into the monthly
        // container instead.
        if (!playStoreError) {
            // A null package list gives two empty lists, so only the footer is emitted.
            val monthlyPackages = packagesToDisplay?.filterNot { it.isYearly } ?: listOf()
            val yearlyPackages = packagesToDisplay?.filter { it.isYearly } ?: listOf()

            // add monthly / yearly tabs if both categories of packages are available
            if (yearlyPackages.isNotEmpty() && monthlyPackages.isNotEmpty()) html.append(getSubscriptionTabsHtml())

            if (monthlyPackages.isNotEmpty()) {
                // Monthly cards come first because the monthly tab is the default.
                val packages = getHtmlForPackages(packagesToDisplay, this, context, monthlyPackages, getSubscriptionContainerMonthly())
                html.append(packages)
            }

            if (yearlyPackages.isNotEmpty()) {
                // Annual container comes in hidden by default since monthly is default ,
                // annual might be the only one available for this user
                if (monthlyPackages.isEmpty()) {
                    // With only annual plans there are no tabs to reveal the annual container, so
                    // its "none;" style is swapped for "block;" to show it.
                    html.append(getHtmlForPackages(packagesToDisplay, this, context, yearlyPackages, getSubscriptionContainerAnnual().replace("none;", "block;")))
                } else {
                    //Annual packages are available
                    html.append(getHtmlForPackages(packagesToDisplay, this, context, yearlyPackages, getSubscriptionContainerAnnual()))
                }
            }

            // The footer follows the packages even when no plans are available.
            html.append(getHtmlForSubscriptionFooter(isLoggedIn))
        } else {
            //show play store error template
            html.append(getSubscriptionContainerMonthly()
                    .replace("{subscriptionPackages}", getHtmlForPlayStoreError(isLoggedIn)))
        }

        return html.toString()
    }

    /**
     * Renders each plan with its index in the full list and puts the joined cards into the given
     * container. Plans not found in packagesToDisplay (or a null list) are skipped.
     */
    private fun getHtmlForPackages(packagesToDisplay: ArrayList<SubscriptionPlan>?, htmlSnippetBuilder: HtmlSnippetBuilder, context: Context, packageList: List<SubscriptionPlan>, container: String): String {
        val packHtml = packageList.mapNotNull {
            //Build the packages html and replace them into the annual/monthly container
            val packageIndex = packagesToDisplay?.indexOf(it) ?: -1
            // indexOf compares with equals, so two equal plans both receive the index of the
            // first.
            if (packageIndex != -1) htmlSnippetBuilder.getHtmlForSubscription(it, packageIndex, context) else null
        }.fold(StringBuilder()) { stringBuilder, html ->
            stringBuilder.append(html)
        }.toString()

        return container.replace("{subscriptionPackages}", packHtml)
    }

    /**
     * Tab bar whose clicks call back into AndroidJSInterface to switch between monthly and annual
     * containers.
     */
    private fun getSubscriptionTabsHtml(): String {
        return htmlTemplatesMap.getOrDefault("subscriptionTabs", "")
                .replace("{monthly_tab_on_click}", "AndroidJSInterface.monthlyTabClicked();")
                .replace("{annual_tab_on_click}", "AndroidJSInterface.annualTabClicked();")
    }


    /**
     * Top banner of the metered paywall; an empty template is returned as is. With showCount, 3
     * used of 5 reads "3/5"; otherwise the count token is blanked.
     */
    fun getHtmlForMeteredBanner(usedArticles: Int, totalArticles: Int, message: String?, showCount : Boolean): String {
        val html = htmlTemplatesMap.getOrDefault("meteredContentTopBanner", "")
        return when {
            html.isNotEmpty() -> {
                (when (showCount) {
                    // Counts are inserted as given, with no check that used does not exceed total.
                    true -> html.replace("{meteredOneOfContent}", "$usedArticles/$totalArticles")
                    else -> html.replace("{meteredOneOfContent}", "")
                })
                        .replace("{meteredPaywallMessage}", message ?: "")
                        .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
            }
            else -> html
        }
    }

    /**
     * Registration-or-login prompt whose buttons open registration, login or the subscription
     * overlay through JS interface calls.
     */
    fun getHtmlForMeteredRegOrLogin(): String {
        val html = htmlTemplatesMap.getOrDefault("meteredContentArticleRegOrLogin", "")

        return when {
            html.isNotEmpty() -> {
                html.replace("{meteredRegOrLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_REGISTRATION)
                        .replace("{meteredLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_LOGIN)
                        .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
            }
            else -> html
        }
    }

    /**
     * Same count rule as the top banner, but the registration button here opens login.
     */
    fun getHtmlForMeteredRemaining(usedArticles: Int, totalArticles: Int, message: String?, showCount: Boolean): String {
        val html = htmlTemplatesMap.getOrDefault("meteredContentArticleUsedCount", "")
        return when {
            html.isNotEmpty() -> {
                (when (showCount) {
                    true -> html.replace("{meteredOneOfContent}", "$usedArticles/$totalArticles")
                    else -> html.replace("{meteredOneOfContent}", "")
                })
                        .replace("{meteredPaywallMessage}", message ?: "")
                        //Make login button open login
                        .replace("{meteredRegOrLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_LOGIN)
                        .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
            }
            else -> html
        }
    }


    /**
     * Limit-reached page with the paywall embedded; isLoggedIn is fixed to true, so the logged-in
     * footer is used and the Play Store error footer is never added.
     */
    fun getHtmlForMeteredLimitReached(accessResponse: MeteredAccessResponse, packagesToDisplay: ArrayList<SubscriptionPlan>?, playStoreError: Boolean, context: Context): String {
        val htmlFormat = htmlTemplatesMap.getOrDefault("meteredContentArticleLimitReached", "")
        return when {
            htmlFormat.isNotEmpty() -> {
                // accessResponse texts are inserted unescaped, and the package HTML is built even
                // though it replaces a single token.
                htmlFormat.replace("{title}", accessResponse.limitExceededTitle)
                        .replace("{description}", accessResponse.limitExceededMessage)
                        .replace("{subscription-html}", getHtmlForSubscriptionPackages(packagesToDisplay, true, playStoreError, context = context))
            }
            else -> htmlFormat
        }
    }

    /**
     * Prompt for logged-in users to subscribe or switch account; a missing or empty template gives
     * "".
     */
    fun getHtmlForMeteredSubscribeOrLogin(): String {
        return htmlTemplatesMap["meteredContentArticleSubscribeOrLogin"]
                ?.let { html ->
                    when {
                        html.isNotEmpty() -> {
                            html.replace("{meteredRegOrLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_LOGIN)
                                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
                        }
                        else -> html
                    }
                } ?: ""
    }

    /**
     * Subscription prompt for a newly registered user; the email line appears only for a non-empty
     * email and uses a typographic apostrophe.
     */
    fun getHtmlForMeteredSubscribe(email: String?): String {
        return htmlTemplatesMap["meteredContentArticleSubscribe"]
                ?.let { html ->
                    when {
                        html.isNotEmpty() -> {
                            html.replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
                                    .replace("{meteredChangeLoggedInUser}", "AndroidJSInterface.logoutAndShowLogin();")
                                    .let {
                                        // A null or empty email blanks the line rather than
                                        // leaving the token in place.
                                        when {
                                            (email != null && email.isNotEmpty()) -> it.replace("{registeredWithEmailText}", "You\u2019re now registered with $email.")
                                            else -> it.replace("{registeredWithEmailText}", "")
                                        }
                                    }
                        }
                        else -> html
                    }
                } ?: ""
    }

    /**
     * Prompt to complete missing user data, wired to AndroidJSInterface.showFPD, with a subscribe
     * button.
     */
    fun getHtmlForMeteredIncompleteUserData(): String {
        return htmlTemplatesMap["meteredContentIncompleteUserData"]
                ?.let { html ->
                    when {
                        html.isNotEmpty() -> {
                            html.replace("{meteredFPDButtonOnClick}", "AndroidJSInterface.showFPD();")
                                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
                        }
                        else -> html
                    }
                } ?: ""
    }

    /**
     * Soft paywall shown as the limit approaches; each description becomes one <li>, and an empty
     * list leaves an empty bullet list.
     */
    fun getHtmlForMeteredSoftBlock(accessResponse: MeteredAccessResponse): String {
        return htmlTemplatesMap["meteredContentSoftBlock"]
                ?.let { html ->
                    when {
                        html.isNotEmpty() -> {
                            // Bullets are joined with no separator; description text is inserted
                            // as-is.
                            html.replace("{title}", accessResponse.limitApproaching)
                                    .replace("{description}", accessResponse.summary)
                                    .replace("{bullets}", accessResponse.descriptions.map { "<li>$it</li>" }.joinToString(""))
                                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
                        }
                        else -> html
                    }
                } ?: ""
    }

    /**
     * Static native-ad markup; no substitutions.
     */
    fun getHtmlForMelsadexNativeAd(): String {
        return htmlTemplatesMap.getOrDefault("articleMelsadexHtml", "")
    }


    /**
     * Gallery block for an article media gallery, showing only its first image; an empty image
     * list gives "". forMainArticleImage is passed on to pick the image URL variant for the lead
     * image.
     */
    fun createGalleryItem(gallery: ImageGallery, hideCaption: Boolean, galleryIndex: Int, context: Context, forMainArticleImage : Boolean = false): String {
        return gallery.images.firstOrNull()?.let { selImage ->
            htmlTemplatesMap.getOrDefault("gallery", "")
                    .replace("{hideCaption}",
                            when (hideCaption) {
                                true -> "hidecaption"
                                else -> ""
                            })
                    .replace("{image}",
                            getArticleAndGalleryImageUrl(selImage, context, forMainArticleImage))
                    .replace("{imageCaption}", selImage.caption)
                    .replace("{numImages}", gallery.totalImages.toString())
                    .replace("{openGalleryUrl}", getGalleryItemOpenUrl(galleryIndex))
                    .replace("{numImagesHidden}", when (gallery.totalImages > 1) {
                        // The count badge is shown only when totalImages exceeds 1; totalImages
                        // comes from the gallery, not from the size of images.
                        true -> ""
                        else -> "hidden"
                    })
        } ?: ""
    }

    companion object {

        /**
         * Holds the single builder for the process; it is never reset.
         */
        private var instance :  HtmlSnippetBuilder? = null

        /**
         * Only the first call's templates are used; later calls return the same builder and ignore
         * their argument. There is no locking around the null check.
         */
        @JvmStatic
        fun getInstance(htmlTemplates : ArrayList<Snippet>): HtmlSnippetBuilder = instance ?: HtmlSnippetBuilder(htmlTemplates).also { instance = it }

    }
}
