package ie.brisavia.interfaze;

import android.view.View;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;

/**
 * Navigation callbacks from content screens to the host that owns the toolbar, overlays and
 * fragments.
 */
public interface Bridge {

    /**
     * Open a gallery in this page.
     * @param galleryId the id of the gallery to be shown
     */
    void openGallery(String galleryId, Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Open an image in this page.
     * @param captionedImage captionedImage contains id and src of image
     */
    void openImage(CaptionedImage captionedImage, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Open our journalism page
     */
    void openOurJournalism();

    /**
     * Open our story page
     */
    void openOurStory();

    /**
     * Open term of use page
     */
    void openTermsOfUse();

    /**
     * Open corporate social responsibility page
     */
    void openCorpSocialResponsibility();

    /**
     * Open contact us page
     */
    void openContactUs();

    /**
     * Open privacy statement page
     */
    void openPrivacyStatement();

    /**
     * Open text resizer page
     */
    void openTextResizer();

    /**
     * Open additional setting pages for debugging and testing
     */
    void openDebugOptions();

    /**
     * Open external page link in external web browser
     */
    void openExternalUrl(String url);

    /**
     * Open a list of Articles from an overline list.
     * @param list the ArrayList that is being loaded from
     */
    void openArticlesNavigator(ArrayList<Article> list, int firstIndexSelected, int sectionHexColor, String sectionAdUnitId, String sectionName, Section contextSection);

    /**
     * Show the article selected in MainActivity
     */
    void openArticleUrlInWebView(String articleUrl);

    /**
     * Show page for subscribing.
     */
    void openHomeDelivery(Article article, Section section);

    /**
     * Show gallery ALL images page
     */
    void openMediaGallery(int position, Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Show paywall/subscription dialog.
     */
    void showSubscriptionsOverlay(Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Show meter limit reached overlay
     */
    void showMeteredContentLimitReachedOverlay(Article article, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Open ad privacy page
     */
    void openAdPrivacy();

    /**
     * Show or hide the main toolbar.
     * @param visible Visible or gone
     */
    void setMainToolbarVisible(boolean visible);

    /**
     * Open the MyAccount Page
     */
    void openMyAccount();

    /**
     * Open the MyAccount FPD page
     */
    void openMyAccountFpd();

    /**
     * Open the MyAccount Registration Flow
     */
    void openMyAccountRegistrationFlow();

    /**
     * Close the MyAccount modal flow
     */
    void closeFullscreen();

    /**
     * Load a native interstitial ad
     */
    void makeCallToLoadAnInterstitialAd();

    /**
     * Dynamic code where depending on which screen you are on, the config section is added and loaded
     */
    Section getCurrentlySelectedSection();

    /**
     * Methods use to show Full screen Ads
     */
    void openFullscreen(View containerView);

    /**
     * Shows or hides the overlay area used for fragments opened on top of the main content.
     */
    void setFragmentOverlayVisibility(boolean isVisible);

    /**
     * Returns a boolean so the caller can tell whether an overlay was taken down.
     */
    boolean removeFragmentOverlay();

    /**
     * Opens this inline article from gallery
     */
    void openInlineGallery(Article article, String selectedGalleryId, ArrayList<CaptionedImage> galleries, SingleArticleFragmentViewModel.ArticleState articleState);

    /**
     * Open section that can be used as content shown in a section slot
     * @param sectionUrlWithoutServer Section url without server e.g. "news.ie"
     * @param sectionServiceName Section service name
     */
    void openTeaserSection(String sectionUrlWithoutServer, String sectionServiceName);

    /**
     * Opens any NewsURL found in the passed url string
     */
    Boolean openSectionIfValidSectionUrl(String url);

    /**
     * Show the user onboarding tips dialog
     *
     * @param initialPosition the page to show initially (works only when its called with initial fragmentArgs())
     */
    void openFeatureTips(int initialPosition);

    /**
     * Function used to check if an automatic configuration refresh is due and perform it if needed.
     * For instance:
     * 1. On top navigation item selected,
     * 2. On back button pressed,
     * 3. On refresh button pressed
     *
     * @return true if new content is available
     */
    boolean applyConfigRefreshIfNeeded();

    /**
     * Set Favourites visibility
     *
     * @param visible visible value
     */
    void setFavouritesVisible(boolean visible);

    /**
     * check for puzzles folder in asset folder if exist
     * int app version and folder version
     * show puzzles if valid data exist
     */
    void openPuzzles();

    /**
     * navigate to google play store to
     * edit or cancel subscription
     */
    void openManagePlayStoreSubscription();

    /**
     * Helper method to initiate opening current article from push or deep link
     */
    void onReadMoreClicked();

    /**
     * Method used to open the "Your blueprint" or "Notification Settings" available into the
     * "OPEN_SETTINGS" menu
     */
    void openNotificationSettings();

    /**
     * Opens the favourites screen. setFavouritesVisible controls only its visibility.
     */
    void openFavourites();

    /**
     * Where a related article was opened from. It is passed to openRelatedArticle with the int
     * tileType, which is a separate value.
     */
    enum RelatedArticleType {
        /**
         * Order matters if ordinal() is ever stored or compared. Add new values at the end.
         */
        INLINE,
        BOTTOM,
        PUSH,
        DEEP_LINK,
        MARKETING_TILE
    }
    /**
     * Open a related Article, fetch by URL
     * @param url url to fetch related article
     * @param tileType the source of the related article
     */
    void openRelatedArticle(String url, int tileType, RelatedArticleType relatedArticleType, boolean hideIndicator);
    /**
     * scroll main to top when going to another section from top menu or back navigation
     */
    void scrollMainContentToTop();

    /**
     * Start contact us activity
     */
    void getInTouch();

    /**
     * Show or hide the menu
     */
    void toggleMenu(boolean showMenu);
}
