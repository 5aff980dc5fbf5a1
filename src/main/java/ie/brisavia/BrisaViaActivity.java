/*
 * Runs the app's main screen: a navigation host, a side drawer, a toolbar, a bottom ad container
 * and a slide-up overlay container, through which pushes, deep links, menu actions and article or
 * gallery requests are routed to destinations or other activities. onCreate registers view-model
 * observers and clears restored state before super.onCreate, then may hand off to the splash
 * screen and stop; otherwise it binds views and requests the general config. The config callback
 * runs section setup, the notification permission request, the consent UI, the registration prompt
 * and the feature tips prompt in that order, each later step started from the previous one's
 * callback. Most public methods are Bridge and MarketingTileManager callbacks that fragments call,
 * and they rely on navHostFragment and the drawer fields bound in initUIComponentReferences.
 * GigyaManager login and logout events force fresh subscription lookups.
 */
package ie.brisavia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.SideMenuSectionsActivity;
import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.builder.DialogBuilder;
import ie.brisavia.consent.ConsentManager;
import ie.brisavia.fragment.ArticlesNavigatorFragment;
import ie.brisavia.fragment.BaseFragment;
import ie.brisavia.fragment.FavouritesToolBarFragment;
import ie.brisavia.fragment.MeteredContentLimitReachedFragment;
import ie.brisavia.fragment.SectionViewPagerFragment;
import ie.brisavia.fragment.SingleArticleFragment;
import ie.brisavia.fragment.StartupRegisterFragment;
import ie.brisavia.fragment.SubscriptionsFragment;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.UserAction;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.GeneralConfigRepository;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.sdkmanager.SdkPrivacyManager;
import ie.brisavia.tracking.GigyaTracking;
import ie.brisavia.tracking.GoogleTagManagerClient;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ErrorMapper;
import ie.brisavia.util.ExternalBrowserUtils;
import ie.brisavia.util.FragmentManagerUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.UrlUtilsKt;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.BottomAdManager;
import ie.brisavia.viewmodel.ArticleNavigatorViewModel;
import ie.brisavia.viewmodel.BrisaViaViewModel;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.widget.MainToolbar;

import java.util.ArrayList;

/**
 * Main activity of the application.
 */
@SuppressWarnings("deprecation")
public class BrisaViaActivity extends SideMenuSectionsActivity implements Bridge,
        MarketingTileManager, GigyaManager.GigyaEventListener {

    /**
     * Tag passed to LocalBroadcastUtils.showMessage through getTag, and used to identify this
     * activity to the base class.
     */
    public static final String TAG = "BrisaViaActivity";

    /**
     * Passed to requestPermissions and compared again in onRequestPermissionsResult; because both
     * sides read this one field, they match whatever value it holds.
     */
    private static int REQUEST_CODE_NOTIFICATIONS_PERMISSION;

    /**
     * Returned to the base class through getMenuContainer and getBottomAdContainer, so the side
     * menu and the bottom banner are placed in these layout containers.
     */
    private static final int MENU_CONTAINER = R.id.layout_menuContainer;
    private static final int BOTTOM_AD_CONTAINER = R.id.layout_bottomAdContainer;
    /**
     * Key in the "BrisaVia" preferences file that records whether the feature tips prompt still
     * has to be offered.
     */
    private static final String SHOW_FEATURE_TIPS = "show_tutorial";
    /**
     * Obtained from ViewModelProvider in setupViewModel, so after a configuration change the same
     * instance comes back, along with its handled-saved-state flag and LiveData.
     */
    BrisaViaViewModel viewModel;
    /**
     * Holds the selected section and the section-change events observed in setupViewModel;
     * openTeaserSection and the marketing tile handlers change the selection through it.
     */
    AppStateManager appStateManager;
    /**
     * Looked up in initUIComponentReferences after setContentView; every navigation call and
     * getCurrentFragment depend on it being set.
     */
    NavHostFragment navHostFragment;

    /**
     * Assigned in onCreate before the history check, so it is set even when onCreate returns
     * early.
     */
    private SubscriptionRepository subscriptionRepository;
    /**
     * Built in setupTopBar; it stays null when onCreate returns before the layout is set, which is
     * why onPostCreate, onConfigurationChanged and removeDrawerListener check for null.
     */
    private ActionBarDrawerToggle drawerToggle;
    private MainToolbar mainToolbar;
    private DrawerLayout drawerLayout;
    /**
     * The drawer panel passed to isDrawerOpen and closeDrawer; checking and closing this panel
     * decides whether the drawer counts as open.
     */
    private LinearLayout drawerView;
    /**
     * Shown or hidden by the view model's showGracePeriodOverlay LiveData; its close and
     * update-details buttons are wired in setupGracePeriodOverlayClickListeners.
     */
    private View gracePeriodOverlay;
    /**
     * The main container that openFullscreen adds the fullscreen view to and closeFullscreen
     * removes it from.
     */
    private ViewGroup mainView;

    /**
     * This is used for keeping track if an article is currently on Fullscreen
     * because of an embedded media, so we can go back from Fullscreen.
     */
    View currentFullscreenView = null;
    /**
     * Guards openFullscreen and closeFullscreen so each acts once per transition; a second open
     * while already fullscreen leaves the first view in place.
     */
    private boolean isFullScreenMode;
    /**
     * At most one overlay fragment is kept under this tag; showFragmentAsOverlay and
     * removeFragmentOverlay both look it up by this tag.
     */
    public static final String FRAGMENT_OVERLAY_TAG = "FRAGMENT_OVERLAY";
    /**
     * Container that holds the tagged overlay fragment; setFragmentOverlayVisibility toggles it
     * directly.
     */
    private View overlayContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model must exist before resetSavedInstanceStateIfNeeded reads its flag, and the
        // bundle must be cleared before super.onCreate restores fragments from it, so these two
        // calls come first.
        setupViewModel();
        resetSavedInstanceStateIfNeeded(savedInstanceState);
        // Receives the bundle after it may have been cleared, so the fragment manager restores
        // nothing in that case.
        super.onCreate(savedInstanceState);
        subscriptionRepository = SubscriptionRepository.getInstance();
        // The repository is initialised even on the history-relaunch path, before the early return
        // below.
        subscriptionRepository.fullyInitialise(this);
        if (wasLaunchedFromHistoryDisplaySplashScreen()) {
            // Relaunched from history: the splash screen has been started and this instance is finishing.
            return;
        }
        setContentView(R.layout.main);
        // Runs after setContentView because it looks up views and the navigation host from the
        // inflated layout.
        initialiseApp();
        // Registers for login and logout callbacks; onDestroy removes this listener again.
        GigyaManager.getInstance().addListener(this);
    }

    /**
     * Clears the saved instance state the first time it is seen by this view model, so that all fragments
     * start from a fresh state instead of being restored.
     */
    private void resetSavedInstanceStateIfNeeded(Bundle savedInstanceState) {
        // The bundle is emptied only while the view model's flag is still unset; ViewModelProvider
        // returns the same instance after a configuration change, so once the flag is set in that
        // instance, later bundles are left intact.
        if (savedInstanceState != null && !viewModel.getHandledSavedInstanceState()) {
            savedInstanceState.clear();
        }
        // Set whether or not a bundle arrived, so a first launch with a null bundle also counts as
        // handled.
        viewModel.setHandledSavedInstanceState(true);
    }

    private void setupViewModel() {
        appStateManager = AppStateManager.getInstance();
        viewModel = new ViewModelProvider(this).get(BrisaViaViewModel.class);
        // These observers are registered before the views exist, so each checks that the toolbar
        // or overlay has been bound before touching it.
        viewModel.getNavSubscribeVisible().observe(this, navSubscribeVisible -> {
            if (mainToolbar != null) {
                mainToolbar.setSubscribeButtonVisible(navSubscribeVisible);
            }
        });

        viewModel.getShowGracePeriodOverlay().observe(this, showOverlay -> {
            if (gracePeriodOverlay != null) {
                gracePeriodOverlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getShowMenuNotificationDot().observe(this, show -> {
            if (mainToolbar != null) {
                mainToolbar.setNotificationDotVisible(show);
            }
        });

        // Each section selection is forwarded to the base class; a pending config update is
        // applied only when the selected section is the home section, comparing its service name
        // with the config's home section path.
        appStateManager.getSelectedSection().observe(this, section -> {
            setSelectedSection(section);
            Sections config = appStateManager.getAppSectionsConfig().getValue();
            // we only want to refresh the config if the selected section path is the home section path
            if (config != null && section.getServiceName().equals(config.getHomeSectionPath())) {
                applyConfigRefreshIfNeeded();
            }
        });
        // Any section-change event clears the navigation stack down to the section pager, so the
        // new section is visible instead of an article on top.
        appStateManager.getChangeSectionEvent().observe(this, event -> {
            popStackToSectionPager();
        });
    }

    private void popStackToSectionPager() {
        // Passing false keeps the section pager itself and pops everything above it; if the pager
        // is not on the back stack, NavController leaves the stack unchanged.
        navHostFragment.getNavController().popBackStack(R.id.sectionViewPagerFragment, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The stored intent is replaced with an empty one, so later reads of getIntent() do not
        // see this push or link again; the incoming intent argument is the one handled below.
        super.onNewIntent(intent);
        // Handle a push or deep link delivered to the already running activity.
        setIntent(new Intent());
        // A push takes precedence over a deep link; either way the stack is first popped to the
        // section pager, so the article opens directly above it.
        if (PushAndDeepLinkUtils.checkForPush(intent)) {
            popStackToSectionPager();
            handlePush();
            // Else: check for deep link.
        } else if (PushAndDeepLinkUtils.checkForDeepLink(intent)) {
            popStackToSectionPager();
            handleDeepLink();
        }
        // A registration-complete intent ends handling here, so such an intent is never also
        // treated as a sponsored article link.
        if (checkForRegistrationCompleteDeeplink(intent)) {
            return;
        }

        checkForGoogleSponsoredDeepLink(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the config manager on each resume whether newer config exists;
        // applyConfigRefreshIfNeeded applies a pending update when the home section is selected.
        GeneralConfigManager.getInstance(this).checkForRefreshedConfig();
    }

    /**
     * Handle a deeplink with host "open-article" and an "id" query parameter holding the ID of the article to open.
     */
    private void checkForGoogleSponsoredDeepLink(Intent intent) {
        // Example: an intent whose data has host open-article and query id of " 123 " is trimmed
        // to "123" and opened using the current section's colour; a missing or blank id, another
        // host, or no current section leaves it unopened.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String path = uri.getHost();
                if ("open-article".equals(path)) {
                    String articleId = intent.getData().getQueryParameter("id");
                    if (articleId != null) {
                        articleId = articleId.trim();
                        if (!articleId.isEmpty()) {
                            Section lastSelectedSection = getCurrentSection();
                            if (lastSelectedSection != null) {
                                // DEEP_LINK does not start the related-article load trace in
                                // openRelatedArticle; that is done only for INLINE and BOTTOM.
                                openRelatedArticle(articleId, lastSelectedSection.getCategoryHexColor(), Bridge.RelatedArticleType.DEEP_LINK, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the "registration" extra equals "complete", whether or not auto login is
     * attempted, so callers skip the sponsored-link check for this intent.
     */
    private boolean checkForRegistrationCompleteDeeplink(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("registration")) {
                if (intent.getStringExtra("registration").equals("complete")) {

                    // get token from the intent and pass it to gigya to attempt auto login
                    String token = intent.getStringExtra("regToken");
                    // Attempt auto login but only if user has not now logged in
                    if (!GigyaManager.getInstance().isLoggedIn()) {
                        GigyaTracking.trackRegistrationEmailVerified();
                        Article article = getCurrentArticle();
                        // The URL given to auto login is the current article's URL, else the
                        // current section's content URL, else an empty string when neither exists.
                        String articleUrl = "";
                        if (article != null) {
                            articleUrl = article.getUrl();
                        } else if (getCurrentSection() != null) {
                            articleUrl = getCurrentSection().getContentURL();
                        }
                        GigyaManager.getInstance().attemptAutoLogin(articleUrl, token);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the article from whichever fragment the navigation host is showing; any fragment other
     * than a single article or the articles navigator gives null.
     */
    private Article getCurrentArticle() {
        Article article = null;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SingleArticleFragment) {
            SingleArticleFragment fragment = (SingleArticleFragment) currentFragment;
            article = fragment.getArticle();
        } else if (currentFragment instanceof ArticlesNavigatorFragment) {
            ArticlesNavigatorFragment fragment = (ArticlesNavigatorFragment) currentFragment;
            article = fragment.getCurrentArticle();
        }
        return article;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 comes from the text resizer, 606 from notification settings and 505 from image and
        // gallery screens; the returned data for 202, 505, 506 and 606 is passed to onNewIntent so
        // it is checked for a push, deep link or registration result.
        switch (requestCode) {
            case 202:
                // The text-size broadcast is posted 500 ms later on the handler, after onNewIntent
                // below has already run for the returned data.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Notify that the text size has changed
                        LocalBroadcastManager.getInstance(BrisaViaActivity.this)
                                .sendBroadcast(IntentBuilder.createOnTextSizeChangedIntent(BrisaViaActivity.this));
                    }
                }, 500L);
                onNewIntent(data);
                break;
            case 606:
            case 505:
            case 506:
                onNewIntent(data);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synchronize the state of the drawer indicator/affordance with the linked DrawerLayout
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sync the toggle state after an Android configuration change
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling order: remove an overlay fragment, then the drawer, then block back while
        // the startup register fragment is attached, then ask the current fragment, and only then
        // fall through to the default.
        if (removeFragmentOverlay()) {
            return;
        }

        // If menu is open, close it when back is pressed.
        if (drawerLayout.isDrawerOpen(drawerView)) {

            // The drawer is closed only when onMenuBack reports that it did not consume the press
            // itself.
            if (!onMenuBack()) {
                drawerLayout.closeDrawer(drawerView);
            }
        } else {
            // While the startup register fragment is attached, back is swallowed; the fragment
            // leaves only through its onClose listener in checkAndShowRegistration.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(StartupRegisterFragment.TAG);
            if (fragment != null) {
                return; //here back press is not allowed
            }

            fragment = getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).goBack()) {
                    return;
                }
            }

            // The current fragment did not handle the back action, so fall back to the default behaviour.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The drawer listener and the login listener are removed so neither keeps calling into
        // this activity after it is destroyed.
        removeDrawerListener();
        GigyaManager.getInstance().removeListener(this);
        // Cancels in-flight network requests tagged "BrisaVia_Request" so their callbacks
        // do not reach a destroyed activity.
        NetworkClient.getInstance().cancelPendingRequests("BrisaVia_Request");
        super.onDestroy();
    }

    private void setupGoogleTagManagerClient(Sections config) {
        // Copies the page-name timeout from config into the tag manager client; it is rerun
        // whenever initFromSections runs after a config refresh.
        GoogleTagManagerClient.getInstance().setCurrentPageNameTimeoutInSeconds(config.getAdobeCurrentPageNameTimeoutInSeconds());
    }

    /**
     * Return true if current Activity was launched through History or Recents and false otherwise.
     */
    private boolean wasLaunchedFromHistoryDisplaySplashScreen() {
        // When the intent looks like a relaunch from history or the recents list, the splash
        // activity is started and this one finishes, so onCreate returns before any view fields
        // are bound.
        if (Utils.isLaunchedFromHistoryOrRecentsList(getIntent())) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    private void initialiseApp() {
        // View references must be bound first because the bottom ad manager, push handling and
        // navigation below all use them.
        initUIComponentReferences();
        FrameLayout bottomAdContainer = setupBottomAdContainerPositionOnScreen();
        // we need to set the bottom margin of base container - we move the content up so we can slide in the bottom
        // visible banner ad.
        RelativeLayout.LayoutParams drawerParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        // The drawer's current bottom margin is handed to the bottom ad manager as its starting
        // value for making room for the banner under the content.
        setBottomAdAnimationManager(new BottomAdManager(this, drawerLayout, drawerParams.bottomMargin, bottomAdContainer));

        Intent intent = getIntent();
        // Check if we were launched from a push notification.
        if (PushAndDeepLinkUtils.checkForPush(intent)) {
            handlePush();
            // Else: check for deep link.
        } else if (PushAndDeepLinkUtils.checkForDeepLink(intent)) {
            handleDeepLink();
        }
        // A registration-complete result takes precedence; only intents without it are checked for
        // a sponsored article link.
        if (!checkForRegistrationCompleteDeeplink(intent)) {
            checkForGoogleSponsoredDeepLink(intent);
        }

        // Everything in the startup chain after section setup waits for this config; on error the
        // app shows a dialog instead.
        GeneralConfigManager.getInstance(getApplicationContext()).getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections,
                                         GeneralConfig.ArticleTemplates articleTemplates,
                                         ArrayList<Snippet> snippets) {
                // Sections are applied before the permission request and the consent check, so the
                // menu and section list are ready behind any prompt.
                initFromSections(sections);
                checkAndShowNotificationsPermission();
                checkAndShowGdpr(sections);

            }

            @Override
            public void onConfigError(VolleyError error) {
                // Dismissing this dialog with OK finishes the activity; the dialog is shown only
                // while the activity is not already finishing.
                String message = ErrorMapper.getErrorMessage(error, BrisaViaActivity.this);
                String title = getString(R.string.message_error);
                Dialog dialog = DialogBuilder.createOKDialog(message, title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }, BrisaViaActivity.this);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    private void checkAndShowRegistration(Sections sections) {
        // Registration at startup counts as enabled only when a Gigya config exists and does not
        // disable the start-up prompt; a null config disables it.
        boolean startupRegistrationEnabled = sections.getGigyaConfig() != null &&
                !sections.getGigyaConfig().isDisableRegistrationLoginPromptOnAppStart();

        // show registration prompt after GDPR consent is done, only if enabled and not logged in
        if (startupRegistrationEnabled && !GigyaManager.getInstance().isLoggedIn()) {

            // The register fragment slides in from the left over the main container; its onClose
            // removes it by tag and then moves on to the feature tips check, so both branches end
            // at feature tips.
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.setCustomAnimations(R.anim.slide_in_left, 0);
            final StartupRegisterFragment registerFragment = new StartupRegisterFragment();
            registerFragment.setListener(new StartupRegisterFragment.RegisterEventListener() {
                @Override
                public void onClose() {

                    FragmentManagerUtils.removeUsingTag(getSupportFragmentManager(),
                            StartupRegisterFragment.TAG, true);
                    checkAndShowFeatureTipsDialog();
                }
            });
            tx.add(R.id.main_container, registerFragment, StartupRegisterFragment.TAG);
            tx.commit();
        } else {
            checkAndShowFeatureTipsDialog();
        }
    }

    private void checkAndShowGdpr(Sections sections) {
        // Both callbacks continue to the registration check, so the startup chain proceeds whether
        // or not consent UI had to be shown.
        SdkPrivacyManager.getConsentManager().showConsentUiIfNeeded(this, new ConsentManager.UiNoticeListener() {
            @Override
            public void onConsentUiNotNeeded() {
                checkAndShowRegistration(sections);
            }

            @Override
            public void onUiClosed() {
                checkAndShowRegistration(sections);
            }
        });
    }

    @NonNull
    private FrameLayout setupBottomAdContainerPositionOnScreen() {
        // The standard banner is 50 dp tall; for example, at a density of 2.0 getHeightInPixels
        // gives 100, so the container's top is moved up by 100 pixels.
        FrameLayout bottomAdContainer = (FrameLayout) findViewById(BOTTOM_AD_CONTAINER);
        AdSize adBannerSize = AdSize.BANNER;
        int bannerHeight = adBannerSize.getHeightInPixels(this);
        bottomAdContainer.setTop(bottomAdContainer.getTop() - bannerHeight);
        bottomAdContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        return bottomAdContainer;
    }

    private void initUIComponentReferences() {
        // drawerLayout and drawerView are bound before setupTopBar, which passes both to the
        // drawer toggle and the main toolbar.
        mainView = (ViewGroup) findViewById(R.id.main_container);
        drawerLayout = (DrawerLayout) findViewById(R.id.layout_mainDrawer);
        drawerView = (LinearLayout) findViewById(R.id.ll_drawer);
        gracePeriodOverlay = findViewById(R.id.vGracePeriodOverlay);
        overlayContainer = findViewById(R.id.overlayContainer);
        setupGracePeriodOverlayClickListeners();
        setupTopBar();
        // Found through the support fragment manager because the navigation host is declared in
        // the inflated layout.
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void setupGracePeriodOverlayClickListeners() {
        // Closing the payment-issue overlay and starting the update-details flow both go through
        // the view model, which also drives the overlay's visibility.
        findViewById(R.id.ibPaymentIssueClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.hideGracePeriodOverlay();
            }
        });
        findViewById(R.id.btnPaymentIssueUpdateDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.updatePaymentDetailsClicked(BrisaViaActivity.this);
            }
        });
    }

    private void setupTopBar() {
        Toolbar toolbar = findViewById(R.id.tb_actionbar);
        // Extends the standard toggle only to report drawer open and close to the view model,
        // after the default handling has run.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.label_open, R.string.label_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                viewModel.sideMenuClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                viewModel.sideMenuOpened();
            }
        };

        // Added here and removed again in removeDrawerListener during onDestroy.
        drawerLayout.addDrawerListener(drawerToggle);
        mainToolbar = new MainToolbar(toolbar, drawerLayout, this.drawerView, this, this);
    }

    private void initFromSections(Sections sections) {
        // Used both for the first config and for an applied refresh, so it runs again each time
        // config changes: tag manager timeout, section list, side menu, then Gigya config.
        setupGoogleTagManagerClient(sections);
        setSections(sections.getSections());
        loadSideMenu(sections);
        GigyaManager.getInstance().setGigyaConfig(sections.getGigyaConfig());
    }

    @Override
    public void getInTouch() {
        // Starts the feedback screen with request code 303; if starting it throws, a
        // no-mail-client message is shown instead.
        try {
            startActivityForResult(IntentBuilder.createFeedbackIntent(this), 303);
        } catch (Exception e) {
            LocalBroadcastUtils.showMessage(this, TAG,
                    getString(R.string.message_no_mail_client_found), getString(R.string.message_error));
        }
    }

    @Override
    public void openFeatureTips(int startingFeature) {
        performOpenFeatureTips(startingFeature);
    }

    @Override
    public void openDebugOptions() {
        startActivity(IntentBuilder.createDebugOptionsIntent(this));
    }

    @Override
    public void openMyAccount() {
        viewModel.navigateToMyAccount(this);
    }

    @Override
    public void openMyAccountRegistrationFlow() {
        viewModel.navigateToMyAccountRegistrationFlow(this);
    }

    @Override
    public void openMyAccountFpd() {
        viewModel.navigateToMyAccountFPD(this);
    }

    @Override
    public void openTermsOfUse() {
        // The builder may return null for the given config, in which case nothing is opened.
        Sections sections = getConfig();
        Intent intent = IntentBuilder.createTermsOfUseIntent(this, sections);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void openPrivacyStatement() {
        Sections sections = getConfig();
        Intent intent = IntentBuilder.createPrivacyStatementIntent(this, sections);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private Sections getConfig() {
        return GeneralConfigRepository.getInstance().getAppSectionsConfig().getValue();
    }

    @Override
    public void openOurStory() {
        Sections sections = getConfig();
        // Opens the in-app browser with url, title and inject_consent extras only when config has
        // loaded and this URL is non-empty; the next three methods do the same for their own URLs.
        if (sections != null && !TextUtils.isEmpty(sections.getAboutUsOurStoryUrl())) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", sections.getAboutUsOurStoryUrl());
            intent.putExtra("title", getString(R.string.label_our_story));
            intent.putExtra("inject_consent", true);
            startActivity(intent);
        }
    }

    @Override
    public void openOurJournalism() {
        Sections sections = getConfig();
        if (sections != null && !TextUtils.isEmpty(sections.getAboutUsOurJournalismUrl())) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", sections.getAboutUsOurJournalismUrl());
            intent.putExtra("title", getString(R.string.label_our_journalism));
            intent.putExtra("inject_consent", true);
            startActivity(intent);
        }
    }

    @Override
    public void openCorpSocialResponsibility() {
        Sections sections = getConfig();
        if (sections != null && !TextUtils.isEmpty(sections.getAboutUsCorporateUrl())) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", sections.getAboutUsCorporateUrl());
            intent.putExtra("title", getString(R.string.label_corp_social_responsibility));
            intent.putExtra("inject_consent", true);
            startActivity(intent);
        }
    }

    @Override
    public void openContactUs() {
        Sections sections = getConfig();
        if (sections != null && !TextUtils.isEmpty(sections.getAboutUsContactUsUrl())) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", sections.getAboutUsContactUsUrl());
            intent.putExtra("title", getString(R.string.label_contact_us));
            intent.putExtra("inject_consent", true);
            startActivity(intent);
        }
    }

    @Override
    public void openTextResizer() {
        // Request code 202 makes onActivityResult broadcast a text-size change once the resizer
        // returns.
        startActivityForResult(IntentBuilder.createTextResizerIntent(this), 202);
    }

    @Override
    public void openNotificationSettings() {
        // Request code 606 routes the settings result back through onNewIntent.
        startActivityForResult(IntentBuilder.createNotificationIntent(this), 606);
    }

    @Override
    public void openAdPrivacy() {
        SdkPrivacyManager.getConsentManager().showConsentUi(this);
    }

    @Override
    public Boolean openSectionIfValidSectionUrl(String url) {
        // Example: a URL matching a known section yields its id and the selection is changed; an
        // unmatched URL gives null or empty and the method returns false.
        String sectionGuid = UrlUtilsKt.getSectionIdFromUrlIfSectionExists(url, getSections());
        if (sectionGuid != null && sectionGuid.length() > 0) {
            return appStateManager.setSelectedSection(sectionGuid);
        }
        return false;
    }

    @Override
    public void openExternalUrl(String url) {
        ExternalBrowserUtils.openWithCustomTabs(this, url);
    }

    @Override
    public void setMainToolbarVisible(boolean isVisible) {
        // Shows or hides the toolbar; before the toolbar is built this does nothing.
        toggleIndoTopBar(isVisible);
    }

    @Override
    public void setFavouritesVisible(boolean isVisible) {
        if (isVisible) {
            showFavouritesBar();
        } else {
            hideFavouritesBar();
        }
    }

    private void hideFavouritesBar() {
        // The favourites bar is toggled by its view's visibility, not by adding or removing the
        // fragment; if the fragment or its view is absent, nothing happens.
        FavouritesToolBarFragment favouritesToolBarFragment = FragmentManagerUtils.findFragmentById(getSupportFragmentManager(),
                R.id.favouritesBarContainer, FavouritesToolBarFragment.class);
        if (favouritesToolBarFragment != null && favouritesToolBarFragment.getView() != null) {
            favouritesToolBarFragment.getView().setVisibility(View.GONE);
        }
    }

    private void showFavouritesBar() {
        FavouritesToolBarFragment favouritesToolBarFragment = FragmentManagerUtils.findFragmentById(getSupportFragmentManager(),
                R.id.favouritesBarContainer, FavouritesToolBarFragment.class);
        if (favouritesToolBarFragment != null && favouritesToolBarFragment.getView() != null) {
            favouritesToolBarFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Section getCurrentlySelectedSection() {
        return getCurrentSection();
    }

    @Override
    public void openFavourites() {
        startActivity(IntentBuilder.createFavouritesIntent(this));
        // The drawer closes 500 ms after the favourites screen is started rather than at once.
        closeMenuAfterDelay();
    }

    private void closeMenuAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(drawerView);
            }
        }, 500L);
    }

    @Override
    public void openArticlesNavigator(final ArrayList<Article> articleList, final int firstIndexSelected,
                                      final int sectionHexColor, String sectionAdUnitId,
                                      final String sectionName, final Section parentSection) {
        // The navigator is opened only once config is available; a config error leaves the request
        // unanswered.
        GeneralConfigManager.getInstance(getApplicationContext()).getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections,
                                         GeneralConfig.ArticleTemplates articleTemplates,
                                         ArrayList<Snippet> snippets) {
                // the config must be available before the navigator is opened.
                performOpenArticlesNavigator(articleList, firstIndexSelected, sectionHexColor, sectionName, parentSection);
            }

            @Override
            public void onConfigError(VolleyError error) {
                // no-op
            }
        });
    }

    @Override
    public void openArticleUrlInWebView(String articleUrl) {
        // Null or empty URLs are ignored; others open in custom tabs, not a web view.
        if (articleUrl != null && articleUrl.length() > 0) {
            ExternalBrowserUtils.openWithCustomTabs(BrisaViaActivity.this, articleUrl);
        }
    }

    @Override
    public void openTeaserSection(String sectionPath, String overrideTitle) {
        // Only the section path is used; the selected-section observer then updates the UI and
        // pops the stack.
        appStateManager.setSelectedSection(sectionPath);
    }

    @Override
    public void openFullscreen(View view) {
        // Any earlier fullscreen view is removed first, then the new one is added to the main
        // container and brought in front of its siblings before the window flags change.
        if (!isFullScreenMode) {
            isFullScreenMode = true;
            mainView.removeView(currentFullscreenView);
            currentFullscreenView = view;
            mainView.addView(currentFullscreenView);
            currentFullscreenView.bringToFront();
            applyFullScreenWindowAttributes();
        }
    }

    @Override
    public void closeFullscreen() {
        // Does nothing when not in fullscreen, which lets openArticleWithId call it before every
        // article navigation.
        if (isFullScreenMode) {
            isFullScreenMode = false;
            mainView.removeView(currentFullscreenView);
            currentFullscreenView = null;
            restoreNormalWindowAttributes();
        }
    }

    /**
     * Full Screen mode on.
     */
    public void applyFullScreenWindowAttributes() {
        // Hides the status bar and keeps the screen on by OR-ing both flags into the window
        // attributes, then dims system bars with low-profile mode.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Full Screen mode off.
     */
    public void restoreNormalWindowAttributes() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the two flags set on entry; for example, flags of FULLSCREEN plus
        // KEEP_SCREEN_ON plus some other flag leave just that other flag.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onReadMoreClicked() {
        // runOnUiThread runs the pop at once on the main thread or posts it there, since
        // navigation must happen on the main thread.
        runOnUiThread(() -> {
            popStackToSectionPager();
        });
    }

    @Override
    public void toggleMenu(boolean isLoadingExit) {
        // Toggles the drawer through the main toolbar, which does nothing before the toolbar
        // exists.
        if (mainToolbar != null) {
            mainToolbar.toggleMenu();
        }
    }

    @Override
    public void openGallery(String galleryId,
                            Article article,
                            SingleArticleFragmentViewModel.ArticleState state) {
        // Each gallery entry point builds its own intent and then shares the network check,
        // tracking and ad-unit setup in openGalleryCommonCore.
        Intent intent = IntentBuilder.createExplicitGalleryIntent(this, galleryId, article, state);
        openGalleryCommonCore(intent, state);
    }

    @Override
    public void openMediaGallery(int overrideStartingIndex,
                                 Article article,
                                 SingleArticleFragmentViewModel.ArticleState state) {
        Intent intent = IntentBuilder.createMediaGalleryIntent(this, overrideStartingIndex, article, state);
        openGalleryCommonCore(intent, state);
    }

    @Override
    public void openInlineGallery(Article article,
                                  String imageUrl,
                                  ArrayList<CaptionedImage> imageList,
                                  SingleArticleFragmentViewModel.ArticleState state) {
        // Picks the index of the tapped image in the list, falling back to the first image.
        int selected = calculateGalleryStartingImage(imageUrl, imageList);
        Intent intent = IntentBuilder.createInlineGalleryIntent(this, imageList, selected, article, state);
        openGalleryCommonCore(intent, state);
    }

    @Override
    public void openImage(CaptionedImage captionedImage, SingleArticleFragmentViewModel.ArticleState state) {
        // Unlike galleries, a single image skips the config lookup and starts at once with request
        // code 505 after the network check and tracking.
        if (showErrorDialogIfNotConnectedToNetwork()) {
            return;
        }
        trackVPIGalleryImageOpen(getCurrentArticle(), state);
        Intent intent = IntentBuilder.createImageIntent(this, captionedImage, getCurrentArticle(), state);
        startActivityForResult(intent, 505);
    }

    @Override
    public void scrollMainContentToTop() {
        Fragment currentFragment = getCurrentFragment();
        // Only the section pager supports scrolling to top; any other current fragment is left as
        // it is.
        if (currentFragment instanceof SectionViewPagerFragment) {
            SectionViewPagerFragment sectionViewPagerFragment = (SectionViewPagerFragment) currentFragment;
            sectionViewPagerFragment.scrollCurrentFragmentToTop();
        }
    }

    @Override
    public boolean applyConfigRefreshIfNeeded() {
        // Returns true only when an update was available and has been applied and fed back through
        // initFromSections.
        GeneralConfigManager configManager = GeneralConfigManager.getInstance(this);
        if (configManager.isConfigUpdateAvailable()) {
            Sections config = configManager.applyAndGetLatestConfig().getSections();
            initFromSections(config);
            return true;
        }
        return false;
    }

    private void performOpenArticlesNavigator(ArrayList<Article> articleList, int firstIndexSelected,
                                              int sectionHexColor, String sectionName, Section parentSection) {
        // The article list is handed over through the activity-scoped view model; the bundle
        // carries only the index, colour, name and parent section.
        ArticleNavigatorViewModel articleNavigatorViewModel = new ViewModelProvider(this).get(ArticleNavigatorViewModel.class);
        articleNavigatorViewModel.setArticleList(articleList);

        Bundle bundle = ArticlesNavigatorFragment.getBundle(firstIndexSelected, sectionHexColor, sectionName, parentSection);
        NavController navController = navHostFragment.getNavController();

        // The action depends on the current destination: bookmarks and the article list use their
        // own actions, while any other destination, or none (-1), navigates straight to the
        // navigator.
        int destinationID;
        if (navController.getCurrentDestination() != null) {
            destinationID = navController.getCurrentDestination().getId();
        } else {
            destinationID = -1;
        }

        if (destinationID == R.id.bookmarksFragment) {
            navController.navigate(R.id.action_bookmarksFragment_to_articlesNavigatorFragment, bundle);
        } else if (destinationID == R.id.articleListFragment)
            navController.navigate(R.id.action_articleListFragment_to_articlesNavigatorFragment, bundle);
        else {
            navController.navigate(R.id.articlesNavigatorFragment, bundle);
        }
        // An interstitial ad is offered for the open-article action after the navigation has been
        // requested.
        showInterstitialAd(UserAction.OPEN_ARTICLE);
    }

    /**
     * Disables the articles navigator while an article loads and enables it afterwards; only an
     * articles navigator fragment is affected.
     */
    private void lockArticlesNavigator(boolean isArticleLoading) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ArticlesNavigatorFragment) {
            if (isArticleLoading) {
                ((ArticlesNavigatorFragment) currentFragment).disable();
            } else {
                ((ArticlesNavigatorFragment) currentFragment).enable();
            }
        }
    }

    private void toggleIndoTopBar(boolean isVisible) {
        if (mainToolbar != null) {
            if (isVisible) {
                mainToolbar.show();
            } else {
                mainToolbar.hide();
            }
        }
    }

    @Override
    public void openRelatedArticle(String articleId, int colour,
                                   Bridge.RelatedArticleType type, boolean fromNewFeed) {
        // Load tracing starts only for inline and bottom related articles; deep link and marketing
        // tile opens skip it.
        if (type == Bridge.RelatedArticleType.INLINE || type == Bridge.RelatedArticleType.BOTTOM) {
            PerformanceManager.getInstance().startArticleLoadTrace(articleId, "Related");
        }
        // Related articles are opened without a cache buster.
        openArticleWithId(articleId, null, colour, fromNewFeed);
    }

    @Override
    public void makeCallToLoadAnInterstitialAd() {
        loadInterstitialAd(getSectionId());
    }

    private void openArticleWithId(String articleId, Long cacheBuster, int colour, boolean fromNewFeed) {
        // Blank ids open nothing. The URL passed on comes from push state when the open type is
        // PUSH and from deep link state otherwise.
        if (!articleId.trim().isEmpty()) {
            String url = (PushAndDeepLinkUtils.openType == PushAndDeepLinkUtils.OpenType.PUSH) ?
                    PushAndDeepLinkUtils.pushArticleUrl : PushAndDeepLinkUtils.deepLinkUrl;
            Bundle bundle = SingleArticleFragment.getBundle(null, articleId, cacheBuster, colour, true,
                    true, true, new ArrayList<>(), true,
                    PushAndDeepLinkUtils.openType,
                    url, PushAndDeepLinkUtils.deepLinkReferrerUrlHost,
                    fromNewFeed);
            // ensure we are not in full screen mode before the new article is opened.
            closeFullscreen();
            // Navigates directly to the single article destination, whatever is currently shown.
            navHostFragment.getNavController().navigate(R.id.singleArticleFragment, bundle);
        }
    }

    private void notifyError(VolleyError error, String networkKey) {
        // The error message is suppressed when a cached response exists for this network key.
        if (!NetworkClient.getInstance().isCached(networkKey)) {
            String message = ErrorMapper.getErrorMessage(error, this);
            String title = getString(R.string.message_error);
            LocalBroadcastUtils.showMessage(this, getTag(), message, title);
        }
    }


    /**
     * Example: for images a, b, c and url b this returns 1; for a url not in the list it returns
     * 0, the first image.
     */
    private int calculateGalleryStartingImage(String url, ArrayList<CaptionedImage> imageList) {
        int selected = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (url.equals(imageList.get(i).getUrl())) {
                selected = i;
                break;
            }
        }
        return selected;
    }

    private void openGalleryCommonCore(final Intent intent, SingleArticleFragmentViewModel.ArticleState state) {
        // Without a connection an error message is shown and nothing is tracked or started.
        if (showErrorDialogIfNotConnectedToNetwork()) {
            return;
        }
        trackVPIGalleryImageOpen(getCurrentArticle(), state);
        GeneralConfigManager.getInstance(getApplicationContext()).getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections,
                                         GeneralConfig.ArticleTemplates articleTemplates,
                                         ArrayList<Snippet> snippets) {
                // With config and a selected section, the ad unit is added and the gallery starts;
                // with config but no selected section, nothing is started.
                Section selectedSection = appStateManager.getSelectedSection().getValue();
                if (selectedSection != null) {
                    IntentBuilder.addAdUnitIdToGalleryIntent(sections.getBaseMobAd(), selectedSection.getAdUnitName(), "article", intent);
                    startActivityForResult(intent, 505);
                }
            }

            @Override
            public void onConfigError(VolleyError error) {
                // On config error the gallery still starts, just without the ad unit extras.
                startActivityForResult(intent, 505);
            }
        });

    }

    private boolean showErrorDialogIfNotConnectedToNetwork() {
        if (!Utils.isConnected(this)) {
            String message = getString(R.string.message_network_not_available);
            String title = getString(R.string.message_error);
            LocalBroadcastUtils.showMessage(this, getTag(), message, title);
            return true;
        }
        return false;
    }

    private void checkAndShowNotificationsPermission() {
        // The notification runtime permission exists from API 33, so older versions are never
        // asked.
        if (Build.VERSION.SDK_INT >= 33) {
            // getShouldRequestNotificationsPermission here will return true if the permission has not been requested yet:
            // on startup (this point) we request the permission.
            boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // When notifications are already enabled, the stored flag is cleared so no request is
            // made later.
            if (notificationsEnabled) {
                Prefs.setShouldRequestNotificationsPermission(this, false);
            } else {
                if (Prefs.getShouldRequestNotificationsPermission(this)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                            REQUEST_CODE_NOTIFICATIONS_PERMISSION);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_NOTIFICATIONS_PERMISSION) {
            // the user has made a selection (whatever it is), so the permission is not requested again.
            Prefs.setShouldRequestNotificationsPermission(this, false);
        }
    }

    private void checkAndShowFeatureTipsDialog() {
        // The prefs file is "BrisaVia". A missing key defaults to true, so the prompt is
        // shown on a fresh install.
        SharedPreferences prefs = getSharedPreferences("BrisaVia", Context.MODE_PRIVATE);
        // A missing key defaults to true, so the prompt is offered on a fresh install.
        boolean showDialog = prefs.getBoolean(SHOW_FEATURE_TIPS, true);
        if (showDialog) {
            // The flag is cleared before the dialog appears, so the prompt is offered once even if
            // it is dismissed; apply() writes it asynchronously.
            prefs.edit().putBoolean(SHOW_FEATURE_TIPS, false).apply();
            // Feature tips start at item 0 when the user accepts.
            int startingFeature = 0;
            String message = getString(R.string.message_confirm_feature_tips_opening);
            String title = getString(R.string.message_confirm_feature_tips_opening_title);
            showFeatureTipsDialog(message, title, startingFeature);
        }
    }

    private void showFeatureTipsDialog(String message, String title, int startingFeature) {
        // Confirming opens feature tips at the given item; the dismiss button only closes the
        // dialog.
        Dialog dialog = DialogBuilder.createConfirmCancelDialog(this, message, title,
                getString(R.string.message_open_feature_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        performOpenFeatureTips(startingFeature);
                    }
                }, getString(R.string.message_dismiss_feature_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // no-op
                    }
                });
        dialog.show();
    }

    @Override
    public void showSubscriptionsOverlay(Article article, SingleArticleFragmentViewModel.ArticleState state) {
        Fragment fragment = SubscriptionsFragment.newInstance(article, state);
        showFragmentAsOverlay(fragment);
    }

    @Override
    public void showMeteredContentLimitReachedOverlay(Article article, SingleArticleFragmentViewModel.ArticleState state) {
        Fragment fragment = MeteredContentLimitReachedFragment.newInstance(article, state);
        showFragmentAsOverlay(fragment);
    }

    private void showFragmentAsOverlay(Fragment fragment) {
        // Example: with a subscriptions overlay shown, a metered-limit request replaces it because
        // the class differs, while a second subscriptions request does nothing;
        // commitAllowingStateLoss lets the change run even after state has been saved.
        Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_OVERLAY_TAG);
        // if existing fragment and class type have changed, show a new one - otherwise do nothing.
        if (overlayFragment == null || (overlayFragment != null && !overlayFragment.getClass().equals(fragment.getClass()))) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up_bottom, R.anim.slide_down_top);
            if (overlayFragment != null) {
                transaction.replace(R.id.overlayContainer, fragment, FRAGMENT_OVERLAY_TAG).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.overlayContainer, fragment, FRAGMENT_OVERLAY_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean removeFragmentOverlay() {
        // Returns true when an overlay was removed, which onBackPressed uses to consume the back
        // press.
        Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_OVERLAY_TAG);
        if (overlayFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up_bottom, R.anim.slide_down_top);
            transaction.remove(overlayFragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void setFragmentOverlayVisibility(boolean isVisible) {
        // Changes only the container's visibility; the overlay fragment stays attached.
        if (overlayContainer != null) {
            if (isVisible) {
                overlayContainer.setVisibility(View.VISIBLE);
            } else {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    }

    private void performOpenFeatureTips(int startingItem) {
        startActivity(IntentBuilder.createFeatureTipsIntent(this, startingItem));
    }

    private void removeDrawerListener() {
        // drawerLayout is null when onCreate returned early, so there is nothing to remove.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getMenuContainer() {
        return MENU_CONTAINER;
    }

    @Override
    public void openHomeDelivery(Article article, Section section) {
        viewModel.navigateToHomeDelivery(this, article, section);
    }

    @Override
    public void openManagePlayStoreSubscription() {
        // Without a stored subscription nothing is opened.
        Subscription subscription = subscriptionRepository.getSubscription();
        if (subscription != null) {
            viewModel.openManagePlayStoreSubscriptionActivity(subscription, this);
        }
    }

    @Override
    public void openPuzzles() {
        startActivity(new Intent(this, PuzzlesActivity.class));
    }

    private Fragment getCurrentFragment() {
        // Treats the first child of the navigation host as the displayed destination; the host
        // must already hold a fragment, since get(0) on an empty list throws.
        return navHostFragment.getChildFragmentManager().getFragments().get(0);
    }

    @Override
    protected int getBottomAdContainer() {
        return BOTTOM_AD_CONTAINER;
    }

    @Override
    protected Bridge getBridge() {
        return this;
    }

    @Override
    public void onMarketingTileArticleClick(String articleId, String articleUrl, int colour, String ref) {
        // Marketing tile articles open as related articles of type MARKETING_TILE, with the
        // new-feed flag taken from the tile's URL.
        openRelatedArticle(articleId, colour, Bridge.RelatedArticleType.MARKETING_TILE, UtilsKt.isUrlFromNewFeed(articleUrl));
    }

    @Override
    public void onMarketingTileSectionClick(String newSectionUrlPath, String additionalData) {
        // The selection changes only when the path differs from the current section id, so tapping
        // the current section does not fire the selected-section observer again.
        if (!newSectionUrlPath.equals(appStateManager.getCurrentSectionId())) {
            appStateManager.setSelectedSection(newSectionUrlPath);
        }
    }

    @Override
    public void onMarketingTileLinkClick(String linkUrl) {
        // Links open in the in-app browser, not in custom tabs.
        startActivity(IntentBuilder.createInternalBrowserIntent(this, linkUrl));
    }

    /**
     * Handle a deep link: load the article matching the article id from the deep link if there is one,
     * otherwise open the deep link URL in custom tabs.
     */
    private void handleDeepLink() {
        // A deep link with an article id opens that article in black; without one, the link URL
        // opens in custom tabs and any exception is ignored.
        if (!PushAndDeepLinkUtils.deepLinkArticleId.isEmpty()) {
            // black is used as the section colour here.
            boolean fromNewFeed = UtilsKt.isUrlFromNewFeed(PushAndDeepLinkUtils.deepLinkUrl);
            openArticleWithId(PushAndDeepLinkUtils.deepLinkArticleId, null, Color.BLACK, fromNewFeed);
        } else {
            try {
                ExternalBrowserUtils.openWithCustomTabs(this, PushAndDeepLinkUtils.deepLinkUrl);
            } catch (Exception e) {
                // Just contingency code.
            }
        }
    }

    /**
     * Open the article from the push notification.
     */
    private void handlePush() {
        // black is used as the section colour here.
        boolean fromNewFeed = UtilsKt.isUrlFromNewFeed(PushAndDeepLinkUtils.pushArticleUrl);
        // Push articles pass the push cache-buster timestamp, unlike related articles and deep
        // links, which pass null.
        openArticleWithId(PushAndDeepLinkUtils.pushArticleId, PushAndDeepLinkUtils.pushCacheBusterTimestamp, Color.BLACK, fromNewFeed);
    }

    @Override
    public void onLogin(boolean isPaywallLogin) {
        // After login, subscription and home delivery status are refetched with forced refresh; a
        // paywall login also opens the account registration flow.
        Toast.makeText(this, getString(R.string.registration_now_logged_in), Toast.LENGTH_SHORT).show();
        checkSubscriptionStatus(true);
        checkHomeDeliverySubscription(true);
        if (isPaywallLogin) {
            openMyAccountRegistrationFlow();
        }
    }

    @Override
    public void onLogout() {
        // Logout forces the same refetches as login but opens no further screen.
        Toast.makeText(this, getString(R.string.registration_now_logged_out), Toast.LENGTH_SHORT).show();
        checkSubscriptionStatus(true);
        checkHomeDeliverySubscription(true);
    }

    /**
     * Takes a View parameter, so it can be wired as a layout onClick handler.
     */
    public void launchBillingTestActivity(View view) {
        Intent intent = new Intent(this, BillingTestActivity.class);
        startActivity(intent);
    }

    private void checkSubscriptionStatus(boolean forceRefresh) {
        // The repository is assigned early in onCreate; the null check only matters if these run
        // before that.
        if (subscriptionRepository != null) {
            subscriptionRepository.getSubscribedStatus(forceRefresh);
        }
    }

    private void checkHomeDeliverySubscription(boolean forceRefresh) {
        if (subscriptionRepository != null) {
            subscriptionRepository.getHomeDeliverySubscription(forceRefresh);
        }
    }
}
