package ie.brisavia.interfaze;

import androidx.annotation.NonNull;

import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;

/**
 * Interface used to define "Handlers" for tracking details.
 */
public interface TrackingDispatcher {

    /**
     * Page type labels sent with tracking events. Changing a string changes the reported value,
     * not just the code.
     */
    String PAGE_TYPE_HOME = "home";
    String PAGE_TYPE_SECTION = "section";
    String PAGE_TYPE_ARTICLE = "article";
    String PAGE_TYPE_SUBSCRIBE = "subscription";
    String PAGE_TYPE_REGISTATION = "registration";

    /**
     * Human-readable section names reported for screens that have no config Section of their own.
     */
    String SECTION_GET_IN_TOUCH = "Get In Touch";
    String SECTION_EDIT_FAVOURITES = "Edit Favourites";
    String SECTION_SETTINGS_TEXT_SIZE = "Settings - Text Size";
    String SECTION_SETTINGS_NOTIFICATIONS = "Settings - Notifications";
    String SECTION_FEATURE_TIPS = "Feature Tips";

    /**
     * OPEN_* and SOURCE_* share the values 0 and 1. Because they are plain ints, the compiler
     * cannot stop one being passed where the other is expected.
     */
    int OPEN_BUTTON = 0;
    int OPEN_SWIPE = 1;

    int SOURCE_BUTTON = 0;
    int SOURCE_SWIPE = 1;

    /**
     * Bookmark action codes: 0 adds, 1 removes.
     */
    int ADD_BOOKMARK = 0;
    int REMOVE_BOOKMARK = 1;

    /**
     * Interstitial event codes: 0 open, 1 close, 2 select.
     */
    int INTERSTITIAL_OPEN = 0;
    int INTERSTITIAL_CLOSE = 1;
    int INTERSTITIAL_SELECT = 2;

    /**
     * Screen states: article, section list, gallery in the VPI.
     */
    int STATE_ARTICLE = 0;
    int STATE_SECTION_LIST = 1;
    int STATE_GALLERY_VPI = 2;

    /**
     * articleState must not be null. The other arguments carry no such annotation.
     */
    void trackArticleState(Article article, String sectionName, @NonNull SingleArticleFragmentViewModel.ArticleState articleState,
                           PushAndDeepLinkUtils.OpenType openType, String openSource, String openSubSource, Sections sectionsList);

    void trackSectionListState(Section section);




    // GET SUBSCRIPTION
    void trackShowSubscribeScreenFromPuzzles();
    /**
     * The subscribe-screen, view, selection and purchase events each come in an article-origin and
     * a section-origin variant. Call the one matching where the flow started.
     */
    void trackShowSubscribeScreenFromTopBar();

    //SUBSCRIPTIONS VIEW
    void trackSubscriptionsViewFromArticle(ArrayList<SubscriptionPlan> configurations, Article article);
    void trackSubscriptionsViewFromSubscribe(ArrayList<SubscriptionPlan> configurations, Section section);
    //SUBSCRIPTION SELECTED FOR PURCHASE
    void trackSubscriptionSelectedForPurchaseFromArticle(SubscriptionPlan configuration, int position, Article article);
    void trackSubscriptionSelectedForPurchaseFromSubscribe(SubscriptionPlan configuration, int position, Section section);
    //SUBSCRIPTION PURCHASED
    void trackSubscriptionPurchasedFromArticle(SubscriptionPlan configuration, Subscription subscription, Article article, String referringTile);
    void trackSubscriptionPurchasedFromSubscribe(SubscriptionPlan configuration, Subscription subscription, Section section, String referringTile);

    /**
     * Method used to log a change of article in a column, when we use VerticalScrollArticle
     * @param position the new article position while swiping
     * @param section the section source
     */
    void trackVPIArticleListPagination(int position, Section section);

    /**
     * Method used to log a gallery image shown when moving to the next image in the VPI.
     */
    void trackVPIGalleryImageShownOnNext(int position, Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Method used to log a gallery image shown when moving to the previous image in the VPI.
     */
    void trackVPIGalleryImageShownOnPrevious(int position, Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Method used to log an open of an image in the VPI.
     */
    void trackVPIGalleryImageOpen(Article article, SingleArticleFragmentViewModel.ArticleState articleState);

	/**
     * Method used to log the section hierarchy opened from root Section
     * @param section
     */
    void trackShowSections(Section section);


}
