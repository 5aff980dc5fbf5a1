/*
 * Names the HTML snippets, ad code and script blocks that article pages are built from, as bare
 * keys with no braces. Several keys become tokens in HtmlPlaceHolders once braces are added, such
 * as taboolaArticleCode here and {taboolaArticleCode} there. Others differ, so each pairing has to
 * be checked by its text rather than assumed.
 */
package ie.brisavia.constant.html;

/**
 * Like HtmlPlaceHolders, this class is not final, but its sole private constructor stops it from
 * being instantiated or extended from outside.
 */
public class HtmlSnippets {

    public static final String DFP_AD_LOADING_CODE = "articleDFPLoadingCode";
    public static final String DFP_AD_LAYOUT = "articleDFPLayout";
    /**
     * This key includes Grapeshot, while HtmlPlaceHolders.ARTICLE_MPU_LOADING_CODE is
     * {articleMPULoadingCode}, so adding braces to this key does not produce that token.
     */
    public static final String MPU_AD_LOADING_CODE = "articleMPUGrapeshotLoadingCode";
    public static final String MPU_AD_LAYOUT = "articleMPUGrapeshotLayout";
    public static final String TABOOLA_ARTICLE_CODE = "taboolaArticleCode";
    public static final String TABOOLA_BOTTOM_BODY_CODE = "taboolaBodyBottomCode";
    public static final String TABOOLA_HEAD_CODE = "taboolaHeadCode";
    /**
     * The bottom related and bottom read-more groups each have three keys, one for the item, one
     * for its container and one for the separator, built on the same name pattern.
     */
    public static final String BOTTOM_RELATED_ARTICLE = "bottomRelatedArticle";
    public static final String BOTTOM_RELATED_ARTICLE_CONTAINER = "bottomRelatedArticleContainer";
    public static final String BOTTOM_RELATED_ARTICLE_SEPARATOR = "bottomRelatedThumbSeparator";
    public static final String BOTTOM_READ_MORE_ARTICLE = "bottomReadMoreArticle";
    public static final String BOTTOM_READ_MORE_ARTICLE_CONTAINER = "bottomReadMoreArticleContainer";
    public static final String BOTTOM_READ_MORE_ARTICLE_SEPARATOR = "bottomReadMoreThumbSeparator";
    public static final String GALLERY = "gallery";
    public static final String IFRAME_REPLACEMENT = "iFrameReplacement";
    public static final String OUTBRAIN_ARTICLE = "outbrainArticle";
    public static final String ARTICLE_REG_FADE_DIV = "articleRegFadeDiv";
    public static final String METERED_CONTENT_BANNER = "meteredContentTopBanner";
    public static final String METERED_CONTENT_REMAINING = "meteredContentArticleUsedCount";
    public static final String METERED_CONTENT_SUBSCRIBE = "meteredContentArticleSubscribe";
    public static final String METERED_CONTENT_REG_LOGIN = "meteredContentArticleRegOrLogin";
    public static final String METERED_CONTENT_LIMIT_REACHED = "meteredContentArticleLimitReached";
    public static final String METERED_CONTENT_SOFT_BLOCK = "meteredContentSoftBlock";
    public static final String METERED_CONTENT_SUBSCRIBE_OR_LOGIN = "meteredContentArticleSubscribeOrLogin";
    public static final String METERED_CONTENT_INCOMPLETE_USER_DATA = "meteredContentIncompleteUserData";
    public static final String SUBSCRIPTION_PACKAGE_HTML = "subscriptionPackageHtml";
    public static final String SUBSCRIPTION_INTRO_OFFER_PACKAGE_HTML = "subscriptionIntroOfferPackageHtml";
    /**
     * The footer keys read subscriptionBottomHtml and subscriptionBottomHtmlLoggedIn, so the word
     * Footer appears only in the constant names.
     */
    public static final String SUBSCRIPTION_FOOTER_HTML = "subscriptionBottomHtml";
    public static final String SUBSCRIPTION_FOOTER_HTML_LOGGED_IN = "subscriptionBottomHtmlLoggedIn";
    public static final String SUBSCRIPTION_PLAY_STORE_ERROR = "playStoreError";
    public static final String SUBSCRIPTION_PLAY_STORE_ERROR_FOOTER = "playStoreErrorFooter";
    public static final String SUBSCRIPTION_TABS = "subscriptionTabs";
    public static final String SUBSCRIPTION_CONTAINER_ANNUAL = "subscriptionContainerAnnual";
    public static final String SUBSCRIPTION_CONTAINER_MONTHLY = "subscriptionContainerMonthly";
    public static final String VIDEO_THUMBNAIL = "videoThumbnail";
    public static final String VIDEO = "video";
    /**
     * MELSADEX_AD's key is articleMelsadexHtml, starting with article like the DFP and MPU keys.
     */
    public static final String MELSADEX_AD = "articleMelsadexHtml";

    private HtmlSnippets() {}

}
