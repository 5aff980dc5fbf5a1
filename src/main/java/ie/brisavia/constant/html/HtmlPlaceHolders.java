/*
 * Holds the brace-wrapped tokens that HTML templates carry where per-article values go, such as
 * titles, images, ads, metered paywall text and subscription offers. Each constant is a literal
 * whose text, braces included, is the marker itself, so callers share one spelling instead of
 * retyping it. The class has no behaviour of its own. Every member is a static constant, and the
 * private constructor keeps any instance from being made.
 */
package ie.brisavia.constant.html;

/**
 * The class is not declared final, but its only constructor is private, so no other top-level
 * class can instantiate or extend it.
 */
public class HtmlPlaceHolders {

    /**
     * Each token is a name in curly braces, and the text inside often differs from the Java field
     * name. A template must therefore carry the token string shown here, for example
     * {featuredImageUrl} for IMAGE_FEATURED, not the constant's name.
     */
    public static final String SUMMARY = "{summary}";
    public static final String AUTHOR_PHOTO_URL = "{authorPhotoUrl}";
    /**
     * This token is the snippet key HtmlSnippets.DFP_AD_LOADING_CODE with braces added:
     * articleDFPLoadingCode becomes {articleDFPLoadingCode}.
     */
    public static final String ARTICLE_DFP_LOADING_CODE = "{articleDFPLoadingCode}";
    public static final String ARTICLE_MPU_LOADING_CODE = "{articleMPULoadingCode}";
    public static final String ARTICLE_TITLE = "{articleTitle}";
    public static final String ARTICLE_ID = "{articleId}";
    public static final String ARTICLE_URL = "{articleUrl}";
    public static final String ARTICLE_CONTENT = "{articleContent}";
    public static final String ARTICLE_LISTICLE_NUMBER = "{articleListicleNumber}";
    public static final String PUBLICATION_DATE = "{publicationDate}";
    public static final String BYLINE = "{byline}";
    /**
     * The desked section token is {articleDeskedSectionName}, with an article prefix that
     * SECTION_NAME's {sectionName} does not have.
     */
    public static final String DESKED_SECTION_NAME = "{articleDeskedSectionName}";
    public static final String BODY_CLASSES = "{bodyClasses}";
    public static final String SECTION_NAME = "{sectionName}";
    public static final String SECTION_COLOR = "{sectionColor}";
    public static final String FONT_SIZE = "{fontSize}";
    //Related Articles
    public static final String RELATED_ARTICLES = "{relatedArticles}";
    public static final String BOTTOM_RELATED_ARTICLES = "{bottomRelatedArticles}";
    public static final String RELATED_ARTICLE_SECTION = "{relatedArticleSection}";
    public static final String RELATED_ARTICLE_SECTION_COLOR = "{relatedArticleSectionColor}";
    public static final String RELATED_ARTICLE_TYPE = "{relatedArticleType}";
    public static final String RELATED_ARTICLE_ID = "{relatedArticleId}";
    public static final String RELATED_ARTICLE_TITLE = "{relatedArticleTitle}";
    //Read More Articles
    public static final String BOTTOM_READ_MORE_ARTICLES = "{readMoreArticles}";
    /**
     * This holds the same text as BOTTOM_READ_MORE_ARTICLES, so both constants name one and the
     * same marker in any template.
     */
    public static final String READ_MORE_ARTICLES = "{readMoreArticles}";
    public static final String READ_MORE_ARTICLE_SECTION = "{readMoreArticleSection}";
    public static final String READ_MORE_ARTICLE_SECTION_COLOR = "{readMoreArticleSectionColor}";
    public static final String READ_MORE_ARTICLE_TYPE = "{readMoreArticleType}";
    public static final String READ_MORE_ARTICLE_ID = "{readMoreArticleId}";
    public static final String READ_MORE_ARTICLE_TITLE = "{readMoreArticleTitle}";
    public static final String READ_MORE_SPONSORED = "{sponsoredArticleClass}";
    //Images
    public static final String IMAGE_FEATURED = "{featuredImageUrl}";
    public static final String IMAGE_FEATURED_CLICK = "{featuredImageClick}";
    public static final String IMAGE = "{image}";
    public static final String MAIN_IMAGE = "{mainImage}";
    public static final String IMAGE_HEIGHT = "{imageHeight}";
    public static final String IMAGE_WIDTH = "{imageWidth}";
    public static final String HIDE_CAPTION = "{hideCaption}";
    public static final String IMAGE_CAPTION = "{imageCaption}";
    public static final String REPLACEMENT_HEIGHT = "{replacementHeight}";
    public static final String REPLACEMENT_WIDTH = "{replacementWidth}";
    //Video Replacement
    public static final String VIDEO_CAPTION = "{videoCaption}";
    public static final String VIDEO_THUMBNAIL_SRC = "{videoThumbnailSrc}";
    public static final String VIDEO_SRC = "{videoSrc}";
    public static final String VIDEO_ID = "{videoId}";
    public static final String NUM_IMAGES = "{numImages}";
    //Metered Content
    public static final String METERED_CONTENT_MESSAGE = "{meteredPaywallMessage}";
    /**
     * These two tokens read {meteredOneOfContent} and {meteredOneOfLimit}, words that appear in
     * neither constant name.
     */
    public static final String METERED_CONTENT_ITEMS_REMAINING = "{meteredOneOfContent}";
    public static final String METERED_CONTENT_LIMIT_REPLACEMENT = "{meteredOneOfLimit}";
    public static final String METERED_CONTENT_SUB_CLICK = "{meteredSubscribeButtonOnClick}";
    public static final String METERED_CONTENT_LOGIN_CLICK = "{meteredLoginButtonOnClick}";
    public static final String METERED_CONTENT_REG_LOGIN_CLICK = "{meteredRegOrLoginButtonOnClick}";
    public static final String METERED_CONTENT_FPD_CLICK = "{meteredFPDButtonOnClick}";
    public static final String METERED_CONTENT_EMAIL_REPLACEMENT = "{registeredWithEmailText}";
    public static final String METERED_CONTENT_TOP = "{topMeteredContent}";
    public static final String METERED_CONTENT_BOTTOM = "{bottomMeteredContent}";
    /**
     * The soft-nudge and exceeded constants share the generic tokens {title} and {description}.
     * SUB_DESCRIPTION also uses {description}, and SUB_BULLETS uses the same {bullets} as
     * METERED_CONTENT_SOFT_NUDGE_BULLET. Any template that holds one of these markers therefore
     * matches every constant with that text.
     */
    public static final String METERED_CONTENT_SOFT_NUDGE_TITLE = "{title}";
    public static final String METERED_CONTENT_SOFT_NUDGE_DESCRIPTION = "{description}";
    public static final String METERED_CONTENT_SOFT_NUDGE_BULLET = "{bullets}";
    public static final String METERED_CONTENT_EXCEEDED_TITLE = "{title}";
    public static final String METERED_CONTENT_EXCEEDED_MESSAGE = "{description}";
    /**
     * {subscription-html} uses a hyphen, unlike the camelCase tokens around it, and must appear in
     * a template exactly like this.
     */
    public static final String METERED_CONTENT_EXPIRED_SUBSCRIPTIONS = "{subscription-html}";
    public static final String METERED_CONTENT_CHANGE_USER = "{meteredChangeLoggedInUser}";
    //Subscriptions
    public static final String SUBSCRIPTIONS_CONTENT = "{content}";
    /**
     * The subscription tokens mix snake_case, such as {subscribe_button_on_click} and
     * {price_to_display}, with camelCase, such as {subButtonText}, so each one must be copied
     * letter for letter.
     */
    public static final String SUB_BUTTON_ON_CLICK = "{subscribe_button_on_click}";
    public static final String SUB_BUTTON_TEXT = "{subButtonText}";
    public static final String SUB_TAB_MONTHLY_ON_CLICK = "{monthly_tab_on_click}";
    public static final String SUB_TAB_ANNUAL_ON_CLICK = "{annual_tab_on_click}";
    public static final String SUB_DESCRIPTION = "{description}";
    public static final String SUB_BULLETS = "{bullets}";
    /**
     * SUB_BUTTON_STYLE's token is {hollow}, a word that does not appear in the constant's name.
     */
    public static final String SUB_BUTTON_STYLE = "{hollow}";
    public static final String SUB_IMAGE = "{image_url}";
    public static final String SUB_DISPLAY_PRICE = "{price_to_display}";
    public static final String SUB_DISPLAY_PRICE_FREQUENCY = "{price_to_display_freq}";
    public static final String SUB_PERIOD = "{subscription_period}";
    public static final String SUB_INTRO_DISPLAY_PRICE = "{intro_price_to_display}";
    public static final String SUB_INTRO_PERIOD = "{intro_period}";
    public static final String SUB_INTRO_PERIOD_TOTAL = "{intro_period_total}";
    public static final String SUB_PACKAGES = "{subscriptionPackages}";
    /**
     * The free-trial footer token is {freeTrialDisplayStyle} and the premium label token is
     * {articlePremiumDisplay}, both spelled apart from their constant names.
     */
    public static final String SUB_FREE_TRIAL_FOOTER_DISPLAY = "{freeTrialDisplayStyle}";
    public static final String SUB_PREMIUM_LABEL = "{articlePremiumDisplay}";
    public static final String SUB_BADGE_CLASS = "{badge_class}";
    //OutBrain
    public static final String OUTBRAIN_APP_VERSION_ID = "{appVersionId}";
    public static final String OUTBRAIN_BOTTOM = "{outbrainBottom}";
    public static final String OUTBRAIN_WIDGET_ID = "{widgetId}";
    public static final String OUTBRAIN_AD_ID = "{adId}";
    public static final String OUTBRAIN_PARTNER_KEY = "{partnerKey}";
    //Original Source
    public static final String ORIGINAL_SOURCE = "{originalSource}";
    //Headline Prefix
    public static final String HEADLINE_PREFIX = "{headlinePrefix}";
    //AdMob
    public static final String AD_MOB_ID = "{admobUnitId}";
    //MPU
    public static final String MPU_ID = "{mpuAdId}";
    //Gallery
    public static final String OPEN_GALLERY_URL = "{openGalleryUrl}";
    public static final String NUM_IMAGES_HIDDEN = "{numImagesHidden}";
    //Taboola
    public static final String TABOOLA_HEAD_CODE = "{taboolaHeadCode}";
    public static final String TABOOLA_ARTICLE_CODE = "{taboolaArticleCode}";
    public static final String TABOOLA_AD_ID = "{taboolaAdId}";
    public static final String TABOOLA_BODY_BOTTOM_CODE = "{taboolaBodyBottomCode}";
    //Additional
    public static final String REGIONAL_IMAGE = "{regionalImageClass}";
    public static final String READ_MORE_BUTTON_TEXT = "{readMoreButtonText}";
    public static final String READ_MORE_BUTTON_STYLE = "{readMoreButtonStyle}";
    //Misc
    public static final String LEAD_TEXT = "{leadtext}";
    public static final String THUMBNAIL_PLACEHOLDER = "{thumbnailPlaceholder}";
    public static final String FARMING_EMAIL_HIDE_CAPTION = "{hidecaption-emailer}";
    public static final String CHECK_CONNECTION_URL = "{checkConnectionUrl}";

    /**
     * Being private and never called inside the class, this constructor means no instance is ever
     * created.
     */
    private HtmlPlaceHolders() {}

}
