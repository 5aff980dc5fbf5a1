/*
 * Keeps the section id and section list that callers set, and uses the list to resolve categories
 * and for e-commerce events. Screen and gallery events each build a
 * GoogleTagManagerTrackingParamBuilder chain and send it through trackState, with a fixed first
 * argument for each kind of event. Subscription events go through shared private builders. A
 * product-list view yields one builder, a selection yields two (select_content then
 * begin_checkout), and a purchase yields one. The source string is "subscribe" or "article". The
 * section path comes from the section's service name or the article's section id, with one
 * trailing slash removed.
 */
package ie.brisavia.abstractactivity;

import androidx.annotation.NonNull;

import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.interfaze.TrackingDispatcher;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.tracking.Altetra;
import ie.brisavia.tracking.GoogleTagManagerClient;
import ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilder;
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;

/**
 * Base activity that sends screen, article, gallery, pagination and subscription events to Google
 * Tag Manager, and section and article views to Altetra and Glitr. It also records lastSection,
 * which AdActivity needs before any ad can load.
 */
public abstract class TrackingActivity extends BaseActivity implements TrackingDispatcher {
    private final static String TAG = "TrackingActivity";
    /**
     * Set by callers and read by AdActivity.showInterstitialAd when it displays an interstitial.
     */
    private String sectionId;
    /**
     * Null until setSections; passed to the builder's category lookups and to every e-commerce
     * event.
     */
    private ArrayList<Section> sections;

    /**
     * Written by trackShowSections and by AdActivity.updateBottomAd; AdActivity reads it before
     * every ad load and loads nothing while it is null.
     */
    protected Section lastSection;

    @Override
    public String getTag() {
        // Returns null for every instance of this class.
        return null;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    private String getPageTypeBasedOnCurrentSection(Section section) {
        // Any category containing "Top Stories" maps to "home", for example "News:Top Stories".
        // The match is case-sensitive, and null or any other category gives "section".
        String adobeAnalyticsCategory = section.getAdobeAnalyticsCategory();
        if (adobeAnalyticsCategory != null && adobeAnalyticsCategory.contains("Top Stories")) {
            return "home";
        }
        return "section";
    }

    private String formatSectionUrl(String sectionUrl, boolean trackingSectionName) {
        String urlPartSeparator = ":";
        String urlPartSeparatorPrintable = " > ";
        if (trackingSectionName && sectionUrl.split(urlPartSeparator).length == 3) {
            int lastPartOfurlPosition = sectionUrl.lastIndexOf(urlPartSeparator);
            String sectionSubstring = sectionUrl.substring(0, lastPartOfurlPosition);
            return sectionSubstring.replace(urlPartSeparator, urlPartSeparatorPrintable);
        } else {
            if (sectionUrl != null) {
                return sectionUrl.replace(urlPartSeparator, urlPartSeparatorPrintable);
            } else {
                return "";
            }
        }
    }

    @Override
    public void trackShowSections(Section section) {
        section.getServiceName();
        // The section is sent to Altetra first, then stored as lastSection, so a following
        // AdActivity ad load targets this section.
        Altetra.getInstance().trackSectionView(section, getApplicationContext());
        this.lastSection = section;
    }

    /**
     * Tracks the ArticleGallery state (ShowImage - Open) in Google Tag Manager
     *
     * @param article This will include: headline, service_name, guid
     * @param articleState template type for the article (standard etc.)
     */
    @Override
    public void trackVPIGalleryImageOpen(Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        // Unlike trackArticleState, this marks the event as a virtual screen view from "Lightbox";
        // all three gallery events pass the same first argument to trackState.
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                addArticleDefaults(article, articleState).
                pageTitle("Lightbox - ShowImage - Open").
                pageType("article").
                category(article, getSections()).
                virtualScreenView(true).virtualSource("Lightbox");

        GoogleTagManagerClient.getInstance().trackState(2, builder);
    }

    @Override
    public void trackVPIGalleryImageShownOnNext(int method, Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        // A method of 0 means the button; any other value, for example 1, gives "Lightbox -
        // ShowImage - Next (Swipe)".
        String pageTitle = method == 0 ? "Lightbox - ShowImage - Next (Button)" : "Lightbox - ShowImage - Next (Swipe)";
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                addArticleDefaults(article, articleState).
                pageTitle(pageTitle).
                pageType("article").
                category(article, getSections()).virtualScreenView(true).
                virtualSource("Lightbox");

        GoogleTagManagerClient.getInstance().trackState(2, builder);
    }

    @Override
    public void trackVPIGalleryImageShownOnPrevious(int method, Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        // Same mapping as the next-image event: 0 is the button and any other value is a swipe.
        String pageTitle = method == 0 ? "Lightbox - ShowImage - Previous (Button)" : "Lightbox - ShowImage - Previous (Swipe)";
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                addArticleDefaults(article, articleState).
                pageTitle(pageTitle).
                pageType("article").
                category(article, getSections()).virtualScreenView(true).
                virtualSource("Lightbox");

        GoogleTagManagerClient.getInstance().trackState(2, builder);
    }

    /**
     * This method tracks pagination of the article list
     *
     * @param page        represents the page count (e.g. page 2)
     * @param sectionData represents data for the section
     */
    @Override
    public void trackVPIArticleListPagination(int page, Section sectionData) {
        // The page number appears both as the pagination value and in the title, so page 3 gives
        // "LoadMore Stories - 3". The page type is "home" or "section", from the category test
        // above.
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                pagination(page).
                category(sectionData.getAdobeAnalyticsCategory()).
                virtualSource("LoadMore").
                pageTitle("LoadMore Stories - " + page).
                pageType(getPageTypeBasedOnCurrentSection(sectionData)).
                virtualScreenView(true);

        // Sent through the load-more call, which takes the page and category again as separate
        // arguments.
        GoogleTagManagerClient.getInstance().trackStateLoadMore(builder, page, sectionData.getAdobeAnalyticsCategory());
    }

    @Override
    public void trackArticleState(Article articleData,
                                  String campaignId,
                                  @NonNull SingleArticleFragmentViewModel.ArticleState articleState,
                                  PushAndDeepLinkUtils.OpenType pageType,
                                  String openArticleSource,
                                  String deepLinkUrl,
                                  Sections sections) {
        // With a null article, the Tag Manager and Glitr calls are skipped, but Altetra is still
        // called and receives the null.
        if(articleData != null) {
            // A real article view: virtualScreenView is false here, unlike the gallery events, and
            // metered-content variables from articleState are added.
            GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                    addArticleDefaults(articleData, articleState).
                    pageType(pageType.toString()).
                    category(articleData, getSections()).
                    virtualScreenView(false).
                    addMeteredContentVariables(articleState);
            GoogleTagManagerClient.getInstance().trackState(0, builder);

            // Uses the sections parameter, not the stored list, so it must be non-null whenever
            // articleData is; the nearest section is found from the article's section id.
            Section closestSectionBasedOnPath = SectionUtils.findNearestSection(ArticleUtils.extractSectionId(articleData), sections.getSections());

            GlitrAnalyticsManager.getInstance().trackView(articleData, articleState, closestSectionBasedOnPath, pageType, openArticleSource, deepLinkUrl, sections);
        }

        Altetra.getInstance().trackArticleView(articleData, getApplicationContext());
    }

    @Override
    public void trackSectionListState(Section section) {
        // The section's analytics category serves as both category and page title, and the page
        // type comes from the same "Top Stories" test.
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder().
                category(section.getAdobeAnalyticsCategory()).
                pageTitle(section.getAdobeAnalyticsCategory()).
                pageType(getPageTypeBasedOnCurrentSection(section)).virtualScreenView(false);

        GoogleTagManagerClient.getInstance().trackState(1, builder);
    }

    @Override
    public void trackShowSubscribeScreenFromTopBar() {
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder();
        builder.pageType("subscription");
        // These two subscribe-screen events use the string overload of trackState, naming the
        // screen directly instead of passing an integer.
        GoogleTagManagerClient.getInstance().trackState("Sw:Subscribe", builder);
    }

    @Override
    public void trackShowSubscribeScreenFromPuzzles() {
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder();
        builder.pageType("subscription");
        GoogleTagManagerClient.getInstance().trackState("Sw:SubscribePuzzles", builder);
    }

    /**
     * Creates the google tag manager tracking params for the subscribe view product list event.
     *
     * @param planList The array list of plans that are shown on Subscribe screen.
     * @param section  The section that launched subscribe view.
     */
    @Override
    public void trackSubscriptionsViewFromSubscribe(ArrayList<SubscriptionPlan> planList,
                                                    Section section) {
        // The source string tells the subscribe-screen events apart from the article-originated
        // ones, which pass "article".
        final String SOURCE = "subscribe";
        String sectionPath = getSectionPathFromSection(section);
        GoogleTagManagerTrackingParamBuilder builder = trackSubscriptionsView(planList, SOURCE, sectionPath);

        // The plan list view is reported under the event name "view_search_results", together with
        // the launching section.
        GoogleTagManagerClient.getInstance().trackEcommerceEventFromSubscribe(
                "view_search_results", builder, section, getSections());
    }

    /**
     * Creates the google tag manager tracking params for the subscribe view product list event.
     *
     * @param planList     The array list of plans that are shown on Subscribe screen.
     * @param articleData  The article that launched subscribe view.
     */
    @Override
    public void trackSubscriptionsViewFromArticle(ArrayList<SubscriptionPlan> planList,
                                                  Article articleData) {
        String source = "article";
        String sectionPath = getSectionPathFromArticle(articleData);
        GoogleTagManagerTrackingParamBuilder builder = trackSubscriptionsView(planList, source, sectionPath);

        GoogleTagManagerClient.getInstance().trackEcommerceEventFromArticle(
                "view_search_results", builder, articleData, getSections());
    }

    private GoogleTagManagerTrackingParamBuilder trackSubscriptionsView(ArrayList<SubscriptionPlan> plans,
                                                                        String source,
                                                                        String sectionPath) {
        // Despite its name, this only builds the parameters; the caller sends the event.
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder();
        builder.addViewedProductList(plans, source, sectionPath);
        return builder;
    }

    /**
     * Creates the google tag manager tracking params for the selected for purchase and
     * begin checkout events.
     *
     * @param selectedPlan The user's selected plan.
     * @param selectedPlanIndex The index of the selected plan.
     * @param section      The section that launched subscribe view.
     */
    @Override
    public void trackSubscriptionSelectedForPurchaseFromSubscribe(final SubscriptionPlan selectedPlan,
                                                                  final int selectedPlanIndex,
                                                                  final Section section) {
        final String SOURCE = "subscribe";
        String sectionPath = getSectionPathFromSection(section);
        GoogleTagManagerTrackingParamBuilder[] builders = trackSubscriptionSelectedForPurchase(selectedPlan,
                                                                                               selectedPlanIndex,
                                                                                               SOURCE,
                                                                                               sectionPath);
        // Index 0 is the selected-product builder and index 1 the checkout builder, so the two
        // events go out in that order.
        GoogleTagManagerClient.getInstance().trackEcommerceEventFromSubscribe(
                "select_content", builders[0], section, getSections());
        GoogleTagManagerClient.getInstance().trackEcommerceEventFromSubscribe(
                "begin_checkout", builders[1], section, getSections());
    }

    /**
     * Creates the google tag manager tracking params for the selected for purchase and
     * begin checkout events.
     *
     * @param selectedPlan The user's selected plan.
     * @param selectedPlanIndex The index of the selected plan.
     * @param articleData  The article that launched subscribe view.
     */
    @Override
    public void trackSubscriptionSelectedForPurchaseFromArticle(final SubscriptionPlan selectedPlan,
                                                                final int selectedPlanIndex,
                                                                final Article articleData) {
        final String SOURCE = "article";
        String sectionPath = getSectionPathFromArticle(articleData);
        GoogleTagManagerTrackingParamBuilder[] builders = trackSubscriptionSelectedForPurchase(selectedPlan,
                                                                                               selectedPlanIndex,
                                                                                               SOURCE,
                                                                                               sectionPath);
        // Same two events as the subscribe variant, but tied to the article that opened the
        // subscribe screen.
        GoogleTagManagerClient.getInstance().trackEcommerceEventFromArticle(
                "select_content", builders[0], articleData, getSections());
        GoogleTagManagerClient.getInstance().trackEcommerceEventFromArticle(
                "begin_checkout", builders[1], articleData, getSections());
    }

    private GoogleTagManagerTrackingParamBuilder[] trackSubscriptionSelectedForPurchase(
            SubscriptionPlan selectedPlan, int selectedPlanIndex, String source, String sectionPath) {
        // Always exactly two fresh builders: the first carries the plan with its list index, and
        // the second carries the checkout product without an index.
        GoogleTagManagerTrackingParamBuilder[] builders = new GoogleTagManagerTrackingParamBuilder[2];
        builders[0] = new GoogleTagManagerTrackingParamBuilder();
        builders[1] = new GoogleTagManagerTrackingParamBuilder();

        builders[0].addSelectedProduct(selectedPlan, selectedPlanIndex, source, sectionPath);
        builders[1].addCheckoutProduct(selectedPlan, source, sectionPath);
        return builders;
    }

    @Override
    public void trackSubscriptionPurchasedFromSubscribe(SubscriptionPlan plan, Subscription sub,
                                                        Section section, String meteredPaywall) {
        final String SOURCE = "subscribe";
        String sectionPath = getSectionPathFromSection(section);
        // Purchases build a single builder that also carries the metered paywall value.
        GoogleTagManagerTrackingParamBuilder builder = trackSubscriptionPurchased(plan, sub, SOURCE, sectionPath, meteredPaywall);

        GoogleTagManagerClient.getInstance().trackEcommerceEventFromSubscribe(
                "purchase", builder, section, getSections());
    }

    @Override
    public void trackSubscriptionPurchasedFromArticle(SubscriptionPlan plan, Subscription sub,
                                                      Article articleData, String meteredPaywall) {
        final String SOURCE = "article";
        String sectionPath = getSectionPathFromArticle(articleData);
        GoogleTagManagerTrackingParamBuilder builder = trackSubscriptionPurchased(plan, sub, SOURCE, sectionPath, meteredPaywall);

        GoogleTagManagerClient.getInstance().trackEcommerceEventFromArticle(
                "purchase", builder, articleData, getSections());
    }

    private GoogleTagManagerTrackingParamBuilder trackSubscriptionPurchased(
            SubscriptionPlan plan, Subscription sub, String source, String sectionPath, String meteredPaywall) {
        GoogleTagManagerTrackingParamBuilder builder = new GoogleTagManagerTrackingParamBuilder();
        builder.addPurchasedProduct(plan, sub, source, sectionPath);
        // The metered paywall value is added only to purchase events, not to view or selection
        // events.
        builder.meteredPaywall(meteredPaywall);
        return builder;
    }

    private String getSectionPathFromArticle(Article articleData) {
        // The article's section id gives the path, for example "news/crime/" becomes "news/crime".
        return removeTrailingSlash(ArticleUtils.extractSectionId(articleData));
    }

    private String getSectionPathFromSection(Section section) {
        String path = section.getServiceName();
        // A null service name becomes an empty string, so removeTrailingSlash can call length on
        // it; an empty path is returned unchanged.
        return removeTrailingSlash(path == null ? "" : path);
    }

    private String removeTrailingSlash(String path) {
        final int MIN_PATH_LENGTH = 1;
        // Removes only one slash, and only from paths longer than one character: "news/" gives
        // "news", "news//" gives "news/", and "/" stays "/".
        if (path.length() > MIN_PATH_LENGTH && path.endsWith("/")) {
            return path.substring(0, path.length() - MIN_PATH_LENGTH);
        }
        return path;
    }
}
