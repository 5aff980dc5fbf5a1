/*
 * Builds the finished HTML for an article screen by filling the brace-delimited placeholders in a
 * page template, such as {articleContent}, {mainImage} and {readMoreArticles}. Each public entry
 * point creates an ArticleBodyBuilder, asks the shared HtmlSnippetBuilder for the page frame, then
 * places images, multimedia, ads and metering banners either into the body builder or straight
 * into the page string. finalizePage must run last, because it renders the body builder into
 * {articleContent} and blanks every placeholder still unfilled. A single static instance holds the
 * application context and the snippet builder for all calls.
 */
package ie.brisavia.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import ie.brisavia.UtilsKt;
import ie.brisavia.billing.sdk.model.MeteredAccessResponse;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.constant.ParagraphMapping;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.Content;
import ie.brisavia.model.article.Multimedia;
import ie.brisavia.model.article.Related;
import ie.brisavia.model.captionedimage.CaptionedGallery;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.ArticleMpuConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.model.generalconfig.MelsadexConfig;
import ie.brisavia.model.generalconfig.VideoUrlReplacement;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.HtmlUtils;
import ie.brisavia.util.ImageUrlUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;
import java.util.Map;

public class PageBuilder {

    /**
     * Created by the first getInstance call and reused for the life of the process.
     */
    private static PageBuilder _instance = null;
    /**
     * Set from getApplicationContext(), because the static instance outlives any one screen that
     * calls getInstance.
     */
    private Context context;

    /**
     * Supplies every HTML fragment used here; obtained once in the constructor from the snippets
     * given to the first getInstance call.
     */
    HtmlSnippetBuilder snippetBuilder;

    /**
     * Only the first call builds the instance; later calls return it and ignore their context and
     * snippets arguments.
     */
    public static PageBuilder getInstance(Context context, ArrayList<Snippet> snippets) {
        if (_instance == null) {
            _instance = new PageBuilder(context, snippets);
        }
        return _instance;
    }

    @SuppressLint("UseSparseArrays")
    private PageBuilder(Context context, ArrayList<Snippet> snippets) {
        this.context = context.getApplicationContext();
        snippetBuilder = HtmlSnippetBuilder.getInstance(snippets);
    }

    private String createPageCommonCore(String articleTemplate, Sections sectionsContainer, ArticleBodyBuilder articleBodyBuilder, Article article, Section section, String origin, boolean includeBottomRelatedArticles, String sectionId, String articleOpenPoint) {
        String content = snippetBuilder.createMainPage(articleTemplate, sectionsContainer, section, article, origin, context, sectionId, Prefs.getAdId(context), articleOpenPoint);
        content = addImages(article, content, articleBodyBuilder, false);
        content = addRelatedMultimedia(article, content, articleBodyBuilder, false);
        if (!includeBottomRelatedArticles) {
            content = addRelatedArticles(article, content, origin);
        }
        content = content.replace("{articleUrl}", article.getUrl());
        content = content.replace("{mainImage}", "");
        content = content.replace("{bottomRelatedArticles}", "");
        return HtmlUtils.normalizeHtml(content);
    }

    /**
     * Applies the pairs in list order to the whole page, so each pair sees the output of the ones
     * before it. For example, a→b followed by b→c turns every a into c.
     */
    private String doVideoUrlReplacements(String content, ArrayList<VideoUrlReplacement> videoReplacements) {
        for (VideoUrlReplacement replacePair : videoReplacements) {
            content = content.replace(replacePair.getFind(), replacePair.getReplace());
        }
        return content;
    }

    /**
     * Full article page for a reader who may see it: the common core, read-more list and button,
     * in-article ads, metering banners and the soft nudge, then finalizePage. The autoload flag
     * becomes createPageCommonCore's includeBottomRelatedArticles argument.
     */
    public String createArticlePage(String articleTemplate, Sections sectionsContainer, Article article, String origin, int fontSize, boolean autoload, boolean autoloadFooterSet, String sectionName, String sectionId, ArrayList<Article> readMoreArticles, String articleOpenPoint, Section section, MeteredAccessResponse meteredAccessResponse, boolean hasAccessTimedOut, SingleArticleFragmentViewModel.ArticleState articleState)
    {
        // An empty style leaves the read-more button visible; the pre-registration and
        // pre-subscription page sets display: none instead.
        articleTemplate = articleTemplate.replace("{readMoreButtonStyle}", "");
        ArticleBodyBuilder articleBodyBuilder = new ArticleBodyBuilder(article.getBody(), article.getLeadtext(), false, context);
        String content = createPageCommonCore(articleTemplate, sectionsContainer, articleBodyBuilder, article, section,origin, autoload, sectionId, articleOpenPoint);
        content = HtmlUtils.replaceNewLines(content.replace(" src=\"//", " src=\"https://"));
        content = initReadMoreSection(section, readMoreArticles, content, origin, sectionsContainer.getSections(), sectionName);

        // MPUs go into the body builder before the Melsadex ad; both are only added for non-native
        // articles with ads enabled.
        if (!article.isNative() && article.isArticleAdsEnabled())
            insertArticleMPUs(section, articleBodyBuilder);

        // addOutbrainArticles currently hands the page back unchanged, so this branch leaves
        // content as it is.
        if (!article.isNative() && article.isOutbrainEnabled())
            content = addOutbrainArticles(content, article.getUrl(), Prefs.getAdId(context), articleOpenPoint, articleBodyBuilder);

        if (!article.isNative() && article.isArticleAdsEnabled()) {
            insertMelsadexAd(sectionsContainer, articleBodyBuilder);
        }

        // metered article: remaining-count banners or the limit message
        if (meteredAccessResponse != null && article.isMetered())
            content = addMeteredContent(meteredAccessResponse, hasAccessTimedOut, new ArrayList<>() , false,context, content);

        // soft metering nudge: prepend the nudge and stop the page from scrolling
        if (articleState instanceof SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge) {
            // The cast is valid because the instanceof test above matched this state type.
            MeteredAccessResponse softNudgeMaResponse = ((SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge) articleState).getMeteredAccessResponse();
            // prependHtml places the nudge ahead of the body. It only shows up because
            // finalizePage builds the body after this call.
            articleBodyBuilder.prependHtml(snippetBuilder.getHtmlForMeteredSoftBlock(softNudgeMaResponse));
            // Filled here so that finalizePage's blanking of {bodyClasses} finds nothing left to
            // clear.
            content = content.replace("{bodyClasses}", "no-scroll");
        }

        content = finalizePage(content, fontSize, articleBodyBuilder, sectionsContainer, article);
        return content;
    }

    /**
     * Picks the metering HTML. With access granted, a banner goes into the top slot and a
     * remaining-count block into the bottom. Without access, a timed-out check shows the
     * incomplete-user-data message when there is no response, or the limit-reached block with
     * plans when there is one. Otherwise the register-or-login prompt is used. Slots left unfilled
     * are blanked later by finalizePage.
     */
    private String addMeteredContent(MeteredAccessResponse meteredAccessResponse, boolean hasAccessTimedOut, ArrayList<SubscriptionPlan> subOptions, boolean allowAnonymousPurchase, Context context ,String content)
    {
        if (meteredAccessResponse != null && meteredAccessResponse.getAccess())
        {
            int itemsCount = meteredAccessResponse.getItemsUsed();
            int itemsLimit = meteredAccessResponse.getItemsLimit();
            String itemsLabel = meteredAccessResponse.getMessage();
            boolean showItemsCount = meteredAccessResponse.getShowItemsCount();

            content = content.replace("{topMeteredContent}", snippetBuilder.getHtmlForMeteredBanner(itemsCount, itemsLimit, itemsLabel, showItemsCount));
            content = content.replace("{bottomMeteredContent}", snippetBuilder.getHtmlForMeteredRemaining(itemsCount, itemsLimit, itemsLabel, showItemsCount));
        }
        else
        {
            if (hasAccessTimedOut)
            {
                if( meteredAccessResponse == null )
                    content = content.replace("{bottomMeteredContent}", snippetBuilder.getHtmlForMeteredIncompleteUserData());
                else
                    content = content.replace("{bottomMeteredContent}", snippetBuilder.getHtmlForMeteredLimitReached(meteredAccessResponse, subOptions, allowAnonymousPurchase, context));
            }
            else
                content = content.replace("{bottomMeteredContent}", snippetBuilder.getHtmlForMeteredRegOrLogin());
        }
        return content;
    }

    /**
     * Teaser page before registration: the body is cut to writtenParaMax paragraphs, with lead
     * text counting as one, and a fade div is appended. No ads or related articles are added.
     */
    public String createArticlePageForPreRegistration(String articleTemplate, Article article, String origin, int fontSize, int writtenParaMax, Sections sectionsContainer, Section section)
    {
        String content = getTrimmedArticleBody(article, writtenParaMax);
        content += snippetBuilder.getArticleRegFadeDiv();

        return createArticlePageForPreRegOrSub(articleTemplate, article, origin, fontSize, content, writtenParaMax, sectionsContainer, section,
                false, false, "");
    }

    /**
     * Teaser page before subscription. For a metered article, the metering HTML is written into
     * the template itself before the frame is built. For any other article, the subscription
     * packages are appended after the trimmed body.
     */
    public String createArticlePageForPreSubscription(String articleTemplate, Article article, String origin, int fontSize, ArrayList<SubscriptionPlan> subOptions, boolean hasAccessTimedOut,
                                                      boolean allowAnonymousPurchase, int writtenParaMax, Sections sectionsContainer, Section section, String articleOpenPoint, MeteredAccessResponse meteredAccessResponse, Context context)
    {
        StringBuilder content = new StringBuilder();
        content.append(getTrimmedArticleBody(article, writtenParaMax));
        if (article.isMetered())
            articleTemplate = addMeteredContent(meteredAccessResponse, hasAccessTimedOut, subOptions, allowAnonymousPurchase, context, articleTemplate);
        else
            content.append(snippetBuilder.getHtmlForSubscriptionPackages(subOptions, hasAccessTimedOut, allowAnonymousPurchase, true, context));

        return createArticlePageForPreRegOrSub(articleTemplate, article, origin, fontSize, content.toString(), writtenParaMax, sectionsContainer, section,
                true, true, articleOpenPoint);
    }

    /**
     * Builds a blocked page from the trimmed body. Images and multimedia run in featured-only
     * mode, so only a "picture" item is placed. Related and read-more placeholders are blanked,
     * the read-more button is hidden, and {hidecaption-emailer} becomes the hidecaption class.
     */
    private String createArticlePageForPreRegOrSub(String articleTemplate, Article article, String origin, int fontSize, String trimmedBodyContent, int paragraphsLimit,
                                                   Sections sectionsContainer, Section section, boolean isSub, boolean isHardBlockSub, String articleOpenPoint)
    {
        ArticleBodyBuilder articleBodyBuilder = new ArticleBodyBuilder(trimmedBodyContent, article.getLeadtext(), false, context);
        String content = snippetBuilder.createMainPagePreRegOrSub(articleTemplate, sectionsContainer, section, article, origin, context, paragraphsLimit, isSub, isHardBlockSub, Prefs.getAdId(context), articleOpenPoint);
        content = addImages(article, content, articleBodyBuilder, true);
        content = addRelatedMultimedia(article, content, articleBodyBuilder, true);
        content = content.replace("{articleUrl}", article.getUrl());
        content = content.replace("{mainImage}", "");
        content = content.replace("{bottomRelatedArticles}", "");
        content = content.replace("{readMoreArticles}", "");
        content = HtmlUtils.normalizeHtml(content);
        // Runs after normalizeHtml, so the inserted style attribute goes into the page as it is.
        content = content.replace("{readMoreButtonStyle}", "style=\"display: none;\"");
        content = content.replace("{hidecaption-emailer}", "hidecaption");
        content = finalizePage(content, fontSize, articleBodyBuilder, sectionsContainer, article);
        return content;
    }


    /**
     * Lead text uses one of the allowed paragraphs. For example, a limit of 3 with lead text keeps
     * 2 body paragraphs. A limit of 0 with lead text becomes -1 and is clamped to 0, which gives
     * an empty body.
     */
    private String getTrimmedArticleBody(Article article, int writtenParaMax)
    {
        if (article.getLeadtext().length() > 0) {
            writtenParaMax -= 1;
        }

        writtenParaMax = Math.max(writtenParaMax, 0);
        return stripUnneededParagraphs(article.getBody(), writtenParaMax);
    }

    /**
     * Returns the body up to and including the paragraphsLimit-th "</p>". For example, with
     * "<p>a</p><p>b</p><p>c</p>" and a limit of 2, the tags at 4 and 12 move curPos to 8 and then
     * 16, so "<p>a</p><p>b</p>" is kept.
     */
    private String stripUnneededParagraphs(String articleBodyHtml, int paragraphsLimit) {
        int curPos = 0;
        int nextPos = 0;

        // The assignment inside the condition stops the loop early when no further "</p>" exists.
        // curPos then stays just after the last closing tag found.
        for (int i = 0; i < paragraphsLimit && (nextPos = articleBodyHtml.indexOf("</p>", curPos)) > -1; i++) {
            curPos = nextPos + 4;
        }

        // curPos stays 0 when the limit is 0 or the body has no "</p>", and in both cases the
        // result is empty.
        if (curPos > 0)
            articleBodyHtml = articleBodyHtml.substring(0, curPos);
        else
            articleBodyHtml = "";

        return articleBodyHtml;
    }


    /**
     * Nothing is inserted when the section is null, has no MPU config, or the config has no
     * positions. In repeat mode only the first position is used, as the spacing between ads.
     */
    private void insertArticleMPUs(Section section, ArticleBodyBuilder articleBodyBuilder) {
        String adHtml = snippetBuilder.getArticleMPUHtml();
        ArticleMpuConfig adConfig = null;
        if (section != null)
            adConfig = section.getInArticleMpuConfig();

        if (adConfig != null && adConfig.getPositions().length > 0) {
            if (adConfig.getRepeat()) {
                insertRepeatingMpus(adConfig.getPositions()[0], articleBodyBuilder, adHtml, adConfig.getRemainingParagraphs());
            } else {
                insertMpus(adConfig.getPositions(), articleBodyBuilder, adHtml, adConfig.getRemainingParagraphs());
            }
        }
    }

    /**
     * Positions are 1-based multiples of distance, converted to builder indexes by subtracting 1.
     * For example, a distance of 3 tries indexes 2, 5, 8 and so on, stopping at the first
     * insertion the builder reports as failed.
     */
    private void insertRepeatingMpus(int distance, ArticleBodyBuilder articleBodyBuilder, String adHtml, int remainingParagraphs) {
        int counter = 1;
        while (articleBodyBuilder.insertMpuHtmlAfterParagraph(adHtml, (distance * counter) - 1, remainingParagraphs)) {
            counter++;
        }
    }

    /**
     * Each configured 1-based position is tried once as index position - 1. A failed insertion is
     * ignored, so the remaining positions are still tried.
     */
    private void insertMpus(int[] positions, ArticleBodyBuilder articleBodyBuilder, String adHtml, int remainingParagraphs) {
        for (int position : positions) {
            articleBodyBuilder.insertMpuHtmlAfterParagraph(adHtml, position - 1, remainingParagraphs);
        }
    }

    /**
     * Puts the DFP snippet after paragraph index 4, or index 5 when there is lead text. false is
     * passed as the builder's third argument.
     */
    private void addArticleDFP(boolean hasLeadText, ArticleBodyBuilder articleBodyBuilder) {
        int position = 4; // default use content block 4
        if (hasLeadText)
            position = 5; // if there is a lead use 5
        String dfpHtml = snippetBuilder.getArticleDFPHtml();
        articleBodyBuilder.insertHtmlAfterParagraph(dfpHtml, position, false);
    }

    /**
     * The configured paragraph is 1-based. For example, 4 inserts after builder index 3, subject
     * to the configured remaining-paragraph count. A null config adds nothing.
     */
    private void insertMelsadexAd(Sections sectionContainer, ArticleBodyBuilder articleBodyBuilder) {
        MelsadexConfig config = sectionContainer.getMelsadexConfig();
        // A configured paragraph of 0 or less means no Melsadex ad.
        if (config != null && config.getParagraph() - 1 >= 0) {
            String adHtml = snippetBuilder.getHtmlForMelsadexNativeAd();
            articleBodyBuilder.insertMpuHtmlAfterParagraph(adHtml, config.getParagraph() - 1, config.getRemainingParagraphs());
        }
    }

    /**
     * The read-more articles are filled in first, then the button text and section name.
     */
    private String initReadMoreSection(Section section, ArrayList<Article> readMoreArticles, String content, String origin, ArrayList<Section> sections, String sectionName) {
        content = addReadMoreArticles(readMoreArticles, content, origin, sections, sectionName);
        content = initReadMoreButton(section, content);
        return content;
    }

    /**
     * Without a section or category name, only the button text is set, to the fixed "Read More"
     * label.
     */
    private String initReadMoreButton(Section section, String content) {
        if (section == null || section.getCategoryName() == null)
            return content.replace("{readMoreButtonText}", "Read More");

        content = content.replace("{readMoreButtonText}", section.getReadMoreButtonText());
        content = content.replace("{sectionName}", section.getCategoryName());

        return content;
    }

    /**
     * Last step for every page type. It resolves the regional image class, fills the font size,
     * premium display and original-source label, and blanks the body-class and metering slots.
     * Video URL replacements run last, so they also apply to the article body that has just been
     * inserted.
     */
    private String finalizePage(String content, int fontSize, ArticleBodyBuilder articleBodyBuilder, Sections sectionContainer, Article article) {
        String regionalImageClass = getRegionalReplacement(article, sectionContainer);
        String externalOriginalSourceLabel;
        // The original-source label is shown only when no regional class was found. If the
        // mappings include a "default" entry, the class is never empty, so the label stays blank.
        if (regionalImageClass.equals("") && article.getOriginalSource() != null) {
            externalOriginalSourceLabel = article.getOriginalSource();
        } else {
            externalOriginalSourceLabel = "";
        }

        content = content.replace("{fontSize}", "" + fontSize);
        content = content.replace("{bodyClasses}", "");
        content = content.replace("{topMeteredContent}", "");
        content = content.replace("{bottomMeteredContent}", "");
        // The body is built here, after all insertions (MPUs, Melsadex, images, the soft nudge);
        // anything added to the builder later would not appear.
        content = content.replace("{articleContent}", articleBodyBuilder.build());
        content = content.replace("{regionalImageClass}", regionalImageClass);
        content = content.replace("{originalSource}", externalOriginalSourceLabel);
        content = content.replace("{articlePremiumDisplay}", article.isPremium() ? "" : "display: none;");
        content = doVideoUrlReplacements(content, sectionContainer.getVideoReplacements());
        return content;
    }

    /**
     * Looks up the lowercased original source, then falls back to the "default" key. For example,
     * "Cork Times" is looked up as "cork times". With no mappings or no match, the result is an
     * empty string, never null.
     */
    private String getRegionalReplacement(Article article, Sections sectionContainer) {
        Map<String, String> regionalMappings = sectionContainer.getRegionalMappings();
        String originalSource = article.getOriginalSource();
        String replacement = null;
        if (regionalMappings != null) {
            if (originalSource != null) {
                replacement = regionalMappings.get(originalSource.toLowerCase());
            }

            if (replacement == null) {
                replacement = regionalMappings.get("default");
            }
        }

        return replacement == null ? "" : replacement;
    }

    /**
     * Inserts the article's multimedia items that have a defined position: the "picture" position
     * replaces the main image placeholder, numeric positions are inserted after the mapped paragraph.
     *
     * @param article              the article whose multimedia `contents`[].`position` is used
     * @param content              the page html
     * @param articleBodyBuilder   builder of the article body
     * @param useFeaturedImageOnly only the main image item is used, and the first one found ends the search
     * @return the page html with the positioned multimedia included
     */
    private String addRelatedMultimedia(Article article, String content, ArticleBodyBuilder articleBodyBuilder, boolean useFeaturedImageOnly) {
        String multimediaSt;
        if (!Utils.isArrayListEmpty(article.getMultimedia())) {
            // Multimedia entries and their contents are both walked from last to first, so the
            // last "picture" entry in the list is the first to reach {mainImage}.
            for (Multimedia multimedia : UtilsKt.reverseList(article.getMultimedia()) ) {
                if (!Utils.isArrayListEmpty(multimedia.getContents())) {
                    for (Content content1 : UtilsKt.reverseList(multimedia.getContents())) {

                        // The test reads the multimedia entry's position, not the content item's,
                        // so every content of an entry with no position is skipped.
                        if (ifPositionNotValidMoveToNextContentItem(multimedia)) { continue; }

                        multimediaSt = null;
                        int paragraph = 0;
                        boolean isHeaderImageItem = false;
                        if ("picture".equals(multimedia.getPosition())) {
                            isHeaderImageItem = true; // Means that this object is the header image or item array (1 to N objects).
                        } else {
                            if (useFeaturedImageOnly) continue; // can skip to next multimedia item since featured only

                            int multimediaPositionNum;
                            try {
                                // Non-numeric positions and any exception thrown by
                                // getParagraphIndex skip the item. A returned -999 also marks a
                                // position with no paragraph.
                                multimediaPositionNum = Integer.parseInt(multimedia.getPosition());
                                paragraph = ParagraphMapping.getParagraphIndex(multimediaPositionNum);
                            } catch (Exception ignored) { continue;  }

                            if (paragraph == -999) { continue;  }  // an invalid position; move on to next multimedia item
                        }

                        // The code, html, socialembed, commentscollection and soundcloud types are
                        // inserted as their raw HTML. Any other type except video leaves
                        // multimediaSt null and is skipped at the null check below.
                        if ("code".equals(content1.getType())) {
                            multimediaSt = content1.getHtml();

                        } else if ("html".equals(content1.getType())) {
                            multimediaSt = content1.getHtml();

                        } else if ("socialembed".equals(content1.getType())) {
                            multimediaSt = content1.getHtml();

                        } else if ("commentscollection".equals(content1.getType())) {
                            multimediaSt = content1.getHtml();

                        } else if ("soundcloud".equals(content1.getType())) {
                            multimediaSt = content1.getHtml();

                        } else if ("video".equals(content1.getType())) {
                            // A video needs at least one version. The first version's src is used,
                            // and the element id is the content id followed by "-video".
                            if (!Utils.isArrayListEmpty(content1.getVersions())) {
                                String videoTitle = content1.getHeadline();
                                String thumbnailUrl = ArticleUtils.findVideoThumbnailUrl(content1.getThumbnails());

                                multimediaSt = snippetBuilder.createVideoItem(
                                        content1.getId() + "-video",
                                        content1.getVersions().get(0).getSrc(),
                                        videoTitle,
                                        thumbnailUrl);
                            }
                        }

                        if (multimediaSt == null) { continue; }
                        if (isHeaderImageItem) {
                            // Once one item has replaced {mainImage}, the placeholder is gone and
                            // later header items change nothing.
                            content = content.replace("{mainImage}", multimediaSt);
                        } else {
                            articleBodyBuilder.insertHtmlAfterParagraph(multimediaSt, paragraph);
                        }
                        if (useFeaturedImageOnly) return content;
                    }
                }
            }
        }
        return content;
    }

    /**
     * TextUtils.isEmpty treats both a null and an empty position as invalid.
     */
    private boolean ifPositionNotValidMoveToNextContentItem(Multimedia item) { return TextUtils.isEmpty(item.getPosition()); }

    /**
     * Drops the last position from the list when the content contains an original-source
     * paragraph. The list must not be empty, because remove(size() - 1) would then throw.
     */
    private void removeOriginalSoureParagraph(ArrayList<Integer> inlinePositions, String content) {
        if (content.contains("<p class=\"original-source\">")) inlinePositions.remove(inlinePositions.size()-1);
    }

    /**
     * Places the article's positioned images: a "picture" position fills the featured-image URL
     * slot or {mainImage}, and a numeric position is mapped to a paragraph and inserted into the
     * body. Items are walked from last to first. In featured-only mode, numbered items are skipped
     * and the first header item handled ends the loop.
     */
    private String addImages(Article article, String content, ArticleBodyBuilder articleBodyBuilder, boolean useFeaturedImageOnly) {
        String imageSt;
        boolean isFeaturedImage;
        int paragraph;
        ArrayList<CaptionedImage> featuredImages = ArticleUtils.findInlineImages(article);

        if (Utils.isArrayListEmpty(featuredImages)) { return content; }
        for(CaptionedImage item: UtilsKt.reverseList(featuredImages)) {

            if (TextUtils.isEmpty(item.getPosition())) { continue; }

            imageSt = null;
            isFeaturedImage = false;
            paragraph = 0;

            if ("picture".equals(item.getPosition())) {
                isFeaturedImage = true; // Means that this object is the header image or item array (1 to N objects).
            } else {
                if (useFeaturedImageOnly) { continue; }
                int multimediaPositionNum;
                try {
                    multimediaPositionNum = Integer.parseInt(item.getPosition());
                    paragraph = ParagraphMapping.getParagraphIndex(multimediaPositionNum);
                } catch (Exception ignored) { continue;  } // position that doesn't parse or map

                if (paragraph == -999) { continue;  }  // an invalid position; move on to next multimedia item
            }

            // A template with {featuredImageUrl} takes a cropped image URL and a click target
            // instead of image HTML, so {mainImage} is left for other items or for blanking.
            if (isFeaturedImage && content.contains("{featuredImageUrl}")) {
                String crop = "w1240h1692";
                String imageUrl = ImageUrlUtils.getImageUrlWithCropReplacement(item.getUrl(), crop);
                content = content.replace("{featuredImageUrl}", imageUrl);
                String featuredImageClickString = getFeaturedImageClickString(item, article);
                content = content.replace("{featuredImageClick}", featuredImageClickString);
            } else {
                // A "picture" item with related images becomes an inline gallery, unless
                // featured-only mode is on. A header image of a gallery article with more than one
                // image becomes a gallery item. Any other "picture" item becomes a single image. A
                // non-"picture" item is treated as a CaptionedGallery.
                if ("picture".equals(item.getContentType())) {
                    if (useFeaturedImageOnly || Utils.isArrayListEmpty(item.getRelatedImages())) {
                        if (!useFeaturedImageOnly && ("gallery".equals(article.getType())) && isFeaturedImage && (article.getTotalImages() > 1)) {
                            CaptionedGallery gallery = new CaptionedGallery(article.getId(), item.getUrl(),
                                    item.getCaption(), item.getPosition(), article.getTotalImages(),
                                    item.getHeight(), item.getWidth());
                            imageSt = snippetBuilder.createGalleryItem(gallery, article, isFeaturedImage);
                        } else {
                            imageSt = snippetBuilder.createImageItem(item, article.getHeadline(), isFeaturedImage);
                        }
                    } else {
                        imageSt = snippetBuilder.createInlineGalleryItem(article, item, isFeaturedImage);
                    }
                } else {
                    CaptionedGallery gallery = (CaptionedGallery) item;
                    imageSt = snippetBuilder.createGalleryItem(gallery, article, isFeaturedImage);
                }

                if (!isFeaturedImage) {
                    articleBodyBuilder.insertHtmlAfterParagraph(imageSt, paragraph);
                } else {
                    content = content.replace("{mainImage}", imageSt);
                }
            }
            // In featured-only mode, only a header item gets this far, so the first one handled
            // ends the loop.
            if (useFeaturedImageOnly) break;
        }

        return content;
    }

    /**
     * Chooses the link opened by tapping the featured image, following the same content-type split
     * as addImages. For a gallery article, it builds a gallery link whatever the image count. For
     * a non-"picture" item, it sets the total to 1 on the item object itself before building the
     * link.
     */
    private String getFeaturedImageClickString(CaptionedImage item, Article article) {
        String clickLink;
        if ("picture".equals(item.getContentType())) {
            if (!Utils.isArrayListEmpty(item.getRelatedImages())) {
                clickLink = snippetBuilder.getInlineGalleryItemOpenUrl(article, item);
            } else {
                if ("gallery".equals(article.getType())) {
                    CaptionedGallery gallery = new CaptionedGallery(article.getId(), item.getUrl(),
                            item.getCaption(), item.getPosition(), article.getTotalImages(),
                            item.getHeight(), item.getWidth());
                    clickLink = snippetBuilder.getGalleryItemOpenUrl(gallery);
                } else {
                    clickLink = snippetBuilder.getImageItemOpenUrl(item, article.getHeadline());
                }
            }
        } else {
            CaptionedGallery gallery = (CaptionedGallery) item;
            gallery.setTotalImages(1);
            clickLink = snippetBuilder.getGalleryItemOpenUrl(gallery);
        }
        return clickLink;
    }

    /**
     * Only non-null related items flagged for the sidebar are listed, with a separator between
     * them but none after the last one. For example, [A sidebar, B not, C sidebar] gives A,
     * separator, C. When none qualify, the placeholder is blanked.
     */
    private String addRelatedArticles(Article article, String content, String origin) {
        String relatedSeparator;
        StringBuilder buffer = new StringBuilder();
        for (Related relatedArticle : article.getRelated()) {
            if (relatedArticle != null && relatedArticle.isUseInSidebar()) {
                relatedSeparator = snippetBuilder.createBottomRelatedArticleItem(relatedArticle, origin, context);
                buffer.append("\n");
                buffer.append(relatedSeparator);

                // The separator is left out after the last item shown in the sidebar (its position
                // is found with indexOf and equals).
                if (isLastArticleInList(relatedArticle, article.getRelated()))
                    continue;

                relatedSeparator = snippetBuilder.createBottomRelatedSeparatorItem();
                buffer.append("\n");
                buffer.append(relatedSeparator);
            }
        }
        relatedSeparator = buffer.toString();
        if (TextUtils.isEmpty(relatedSeparator)) {
            return content.replace("{bottomRelatedArticles}", "");
        } else {
            return content.replace("{bottomRelatedArticles}", snippetBuilder.getBottomRelatedArticleContainer(relatedSeparator));
        }
    }

    /**
     * indexOf uses equals, so when an item occurs twice, the scan starts after its first
     * occurrence.
     */
    private boolean isLastArticleInList(Related relatedArticle, ArrayList<Related> related) {
        for (int i = related.indexOf(relatedArticle) + 1; i < related.size(); i++) {
            if (related.get(i) != null && related.get(i).isUseInSidebar())
                return false;
        }
        return true;
    }

    /**
     * The section parameter carries the caller's origin string. A separator goes before every item
     * except the first, because the buffer is empty only then. Each item's category comes from the
     * nearest configured section for its section id, or else from sectionName. A null or empty
     * list blanks the placeholder.
     */
    private String addReadMoreArticles(ArrayList<Article> readMoreArticles, String content, String section, ArrayList<Section> sections, String sectionName) {
        String readMoreSeparator;
        StringBuilder buffer = new StringBuilder();
        String categoryName;
        Section nearestSection;
        if (!Utils.isArrayListEmpty(readMoreArticles)) {
            for (Article readMoreArticle : readMoreArticles) {
                if (buffer.length() > 0) {
                    readMoreSeparator = snippetBuilder.createBottomReadMoreSeparatorItem();
                    buffer.append("\n");
                    buffer.append(readMoreSeparator);
                }
                nearestSection = SectionUtils.findNearestSection(ArticleUtils.extractSectionId(readMoreArticle), sections);
                if (nearestSection != null) {
                    categoryName = nearestSection.getCategoryName();
                } else {
                    categoryName = sectionName;
                }
                readMoreSeparator = snippetBuilder.createReadMoreArticleItem(readMoreArticle, section, categoryName, context);
                buffer.append("\n");
                buffer.append(readMoreSeparator);
            }
        }
        readMoreSeparator = buffer.toString();
        if (TextUtils.isEmpty(readMoreSeparator)) {
            return content.replace("{readMoreArticles}", "");
        } else {
            return content.replace("{readMoreArticles}", snippetBuilder.getBottomReadMoreArticlesContainer(readMoreSeparator));
        }
    }

    // No Outbrain widget is inserted; the page is returned unchanged.
    private String addOutbrainArticles(String articleTemplate, String articleUrl, String adId, String section, ArticleBodyBuilder articleBodyBuilder) {
        return articleTemplate;
    }
}
