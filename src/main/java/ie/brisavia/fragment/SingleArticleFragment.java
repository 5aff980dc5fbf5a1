/*
 * Shows one article in a JavaScript web view and lays native views (ads, recommendation widgets,
 * subscription and onboarding inserts) over the page at positions the page reports. onCreate reads
 * the arguments. Once AppStateManager emits the selected section, the fragment builds its view
 * model, and the first emitted article sets up the web view and every live-data observer. Each
 * HTML load clears the native views and the page-finished flag. onPageFinished then restores the
 * scroll position, injects consent JavaScript and starts MPU setup once grapeshot and altetra data
 * have arrived. The page reports insert positions through NativeInsertInterface; these are applied
 * on the UI thread, and scrolling loads native views as they come near the screen.
 */
package ie.brisavia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;

import ie.independent.sundayworld.R;
import ie.brisavia.UtilsKt;
import ie.brisavia.abstractactivity.AdActivity;
import ie.brisavia.abstractactivity.TrackingActivity;
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult;
import ie.brisavia.billing.flip_pay.models.Badge;
import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.interfaze.AdManager;
import ie.brisavia.interfaze.TrackingDispatcher;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.model.GoogleVideoAnalyticsEvent;
import ie.brisavia.model.VideoAnalyticsEvent;
import ie.brisavia.model.Widget;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.receiver.JSProgressReceiver;
import ie.brisavia.receiver.TextSizeReceiver;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.sdkmanager.SdkPrivacyManager;
import ie.brisavia.tracking.GigyaTracking;
import ie.brisavia.tracking.GoogleTagManagerClient;
import ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilderExtensionsKt;
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.WidgetUtils;
import ie.brisavia.viewmodel.BrisaViaViewModel;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.webview.ArticleJavascriptImplementation;
import ie.brisavia.webview.ArticleJavascriptInterface;
import ie.brisavia.webview.ArticleWebView;
import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.webview.NativeInsertJavascriptInterface;
import ie.brisavia.webview.SubscriptionEventsHandler;
import ie.brisavia.webview.WebviewUtilsKt;
import ie.brisavia.webview.nativeviews.ArticleNativeHomeDeliverySubscribe;
import ie.brisavia.webview.nativeviews.ArticleNativeMpu;
import ie.brisavia.webview.nativeviews.ArticleNativeOpenSubsMpu;
import ie.brisavia.webview.nativeviews.ArticleNativeOutbrain;
import ie.brisavia.webview.nativeviews.ArticleNativeSubscriberOnBoarding;
import ie.brisavia.webview.nativeviews.ArticleNativeTaboola;
import ie.brisavia.webview.nativeviews.ArticleNativeMelsadexAd;
import ie.brisavia.webview.nativeviews.ArticleNativeView;
import ie.brisavia.widget.ArticleToolbar;
import ie.brisavia.widget.RegisterPopupView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the web view's fullscreen and scroll callbacks, so fullscreen views go through the
 * bridge and goBack first tries to close one.
 */
public class SingleArticleFragment extends BaseFragment implements JSArticleWebView.ToggleFullscreenCallback, JSArticleWebView.OnScrollChangedCallback {

	public static final String TAG = SingleArticleFragment.class.getSimpleName();
	/**
	 * Argument keys that getBundle writes and retrieveBundleParameters reads; a key missing on
	 * read falls back to the default given there, so both methods must stay in step.
	 */
	private static final String BUNDLE_KEY_ARTICLE_ID = "article_id";
	private static final String BUNDLE_KEY_ARTICLE = "article";
	private static final String BUNDLE_KEY_CACHE_BUSTER_TIMESTAMP = "cache_buster_timestamp";
	private static final String BUNDLE_KEY_SECTION_COLOR = "section_color";
	private static final String BUNDLE_KEY_IS_FIRST_ARTICLE_SHOWN = "is_first_article_show";
	private static final String BUNDLE_KEY_IS_RELATED = "is_related";
	private static final String BUNDLE_KEY_USE_TOOLBAR_LAYOUT = "use_toolbar_layout";
	private static final String BUNDLE_KEY_READ_MORE_ARTICLES = "read_more_articles";
	private static final String BUNDLE_KEY_INVALIDATE_CACHED_ARTICLE = "invalidate_cached_article";
	private static final String BUNDLE_KEY_OPEN_TYPE = "open_type";
	private static final String BUNDLE_KEY_IS_FROM_NEW_FEED = "is_from_new_feed";
	private static final String BUNDLE_KEY_ORIGINAL_DEEPLINK_URL ="original_deeplink_url";
	private static final String BUNDLE_KEY_REFERRER_DEEPLINK_URL_HOST ="referrer_deeplink_url_host";
	/**
	 * Starts as the argument article and is replaced by the view model's article on its first
	 * emission; the subscription, gallery and insert callbacks all read it.
	 */
	private Article article;
	/**
	 * Empty string when the arguments carry no id, which is always the case for fragments made by
	 * newInstance.
	 */
	private String articleId;
	/**
	 * Picks the layout in initUIComponents; mToolbar is created only when this is true.
	 */
	private boolean mUseToolbarLayout = false;
	/**
	 * Stays null unless the arguments carry a timestamp other than -1.
	 */
	private Long cacheBusterTimestamp;
	/**
	 * RGB form of the section colour argument, handed to both the view model factory and the web
	 * view setup.
	 */
	private String rgbSectionColor;
	/**
	 * When true, the grace period check runs as soon as the view model is built, even inside
	 * ArticlesNavigatorFragment.
	 */
	private boolean isFirstArticleShown;
	/**
	 * Related articles count as visible at all times and get a "Back" toolbar title.
	 */
	private boolean isRelated;
	private boolean isFromNewFeed;
	/**
	 * Root view inflated in onCreateView; the error layout is looked up in it and onStop clears
	 * its drawing cache.
	 */
	private View mainContainer;
	/**
	 * Set to null by destroyWebViewArticleContainer in onDestroyView, while page and live-data
	 * callbacks can still arrive, which is why most uses check for null.
	 */
	private JSArticleWebView jsArticleWebView;
	private ProgressBar loadingPb;
	private View articleBlockSpinner;
	/**
	 * Created in onCreate, registered in each onResume and unregistered in each onPause.
	 */
	private JSProgressReceiver jsProgressReceiver;
	private TextSizeReceiver textSizeReceiver;
	/**
	 * First value of AppStateManager's selected section; the view model factory needs it, so the
	 * view model is built only after it arrives.
	 */
	private Section currentSection;
	private ArticleToolbar mToolbar;
	/**
	 * Category name of currentSection, set in the same observer, so it is null until the section
	 * arrives.
	 */
	private String sectionName;
	/**
	 * Null until the section arrives, then kept for the fragment's lifetime; onResume and
	 * pageSelected check it for that reason.
	 */
	private SingleArticleFragmentViewModel mViewModel;
	private ArrayList<Article> readMoreArticles;
	private RegisterPopupView registerPopupView;
	private boolean invalidateCachedArticle;
	/**
	 * Null until the view model's grapeshot live data emits; loadMpus and each new MPU view read
	 * it.
	 */
	private String mArticleGrapeShot = null;
	/**
	 * Cleared by every loadArticleHtml and set by that page's onPageFinished, so consent and MPU
	 * JavaScript only run against a page that has finished loading.
	 */
	private boolean mCurrentPageFinishedLoading = false;
	/**
	 * JavaScript source from the view model, evaluated in the page as is; null until the live data
	 * emits.
	 */
	private String consentString = null;
	/**
	 * Null until the view model emits segments; loadMpus does nothing until both this and the
	 * grapeshot value are set.
	 */
	private List<String> altetraUserSegments = null;
	/**
	 * openType and the deeplink values are only handed through to the view model factory.
	 */
	private PushAndDeepLinkUtils.OpenType openType;
	private String originalDeeplinkUrl;
	private String referrerDeeplinkUrlHost;

	/**
	 * Every native view over the web view, keyed by the page element id it sits over. All insert
	 * types share this map, so an id belongs to one view, and each update method skips ids held by
	 * another type. Cleared when new HTML loads and when the view is destroyed.
	 */
	private final HashMap<String,ArticleNativeView> nativeAdViews = new HashMap<>();
	/**
	 * Counts HTML loads. updateNativePositions reads it on the JavaScript bridge thread and again
	 * on the UI thread; if a new page loaded in between, the numbers differ and the old positions
	 * are dropped. It is atomic because two threads read it.
	 */
	private final AtomicInteger articleHtmlVersion =  new AtomicInteger(0);

	/**
	 * Passed into ArticleJavascriptImplementation, so registration, login, purchase and terms
	 * actions from the page arrive here.
	 */
	private SubscriptionEventsHandler mSubscriptionEventsHandler = new SubscriptionEventsHandler() {
		@Override
		public void onOpenGigyaRegister() {
			// Tracks the registration start, and a registration show if the metered paywall is
			// showing, before the dialog opens with the article URL; onOpenGigyaLogin below
			// follows the same order.
			GigyaTracking.trackRegistrationStartFromArticle(article);
			mViewModel.trackRegShowIfMeteredPaywallShowing();
			GigyaManager.getInstance().showRegistrationDialog(article.getUrl());
		}

		@Override
		public void onOpenGigyaLogin() {
			GigyaTracking.trackLoginStartFromArticle(article);
			mViewModel.trackRegShowIfMeteredPaywallShowing();
			GigyaManager.getInstance().showLoginDialog(article.getUrl());
		}

		@Override
		public void onPurchaseSubscription(int planIndex) {
			// The call can come from the page off the main thread, so the work is posted to the UI
			// thread; when the fragment is detached nothing happens.
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(() -> {
					// planIndex indexes the view model's plan list, and a null list ignores the
					// request. Tracking gets a position counted from one, so index 0 is reported
					// as position 1.
					List<SubscriptionPlan> subscriptionPackages = mViewModel.getSubscriptionPackages();
					if (subscriptionPackages != null) {
						SubscriptionPlan plan = subscriptionPackages.get(planIndex);
						((TrackingActivity) activity).trackSubscriptionSelectedForPurchaseFromArticle(plan, planIndex + 1, article);
						LiveData<FlipPayResult<Subscription>> purchaseResponseData = mViewModel.initiatePurchase(plan, article.getUrl(), "app", activity);
						// Observed with the fragment as owner. All observers are removed at the
						// first non-null result, so one purchase is handled once even if the live
						// data emits again.
						purchaseResponseData.observe(SingleArticleFragment.this, flipPayResult -> {
							if (flipPayResult != null) {
								purchaseResponseData.removeObservers(SingleArticleFragment.this);
								if (flipPayResult.getResult() != null) {
									String welcomeMessage;
									if (getContext() != null) {
										// A premium-plus badge selects the plus welcome text; with
										// no context, the fixed fallback text is used instead.
										Badge badge = plan.getFlipPayProduct().getBadge();
										if (badge != null && badge.getPremiumPlus()) {
											welcomeMessage = getContext().getString(R.string.subscription_welcome_message_plus);
										} else {
											welcomeMessage = getContext().getString(R.string.subscription_welcome_message);
										}
									} else {
										welcomeMessage = "Purchase successful";
									}
									// The transaction string uses the metered access response when
									// a metered result exists, and null otherwise.
									SingleArticleFragmentViewModel.MeteredResult meteredResult = mViewModel.getMeteredAccessResult();
									String paymentString = GoogleTagManagerTrackingParamBuilderExtensionsKt.meteredPaywallTransactionString(meteredResult != null ? meteredResult.getMeteredAccessResponse() : null, article);
									((TrackingActivity) activity).trackSubscriptionPurchasedFromArticle(plan, (Subscription) flipPayResult.getResult(), article, paymentString);
									GlitrAnalyticsManager.getInstance().trackSubscriptionPurchase(article, (Subscription) flipPayResult.getResult());
									// Logged-in buyers get the onboarding dialog; others get the
									// success screen pushed onto the back stack.
									if (GigyaManager.getInstance().isLoggedIn()) {
										showSubscriberOnBoarding(activity);
									} else {
										showSubscriptionSuccess(welcomeMessage, activity);
									}
								} else if (flipPayResult.getError().length() > 0) {
									Toast.makeText(getContext(), flipPayResult.getError(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}

		@Override
		public void onTermsClicked() {
			// The builder can return null, for example without a usable config, and then nothing
			// opens.
			Intent intent = IntentBuilder.createTermsAndConditionsIntent(getContext(), mViewModel.appConfig);
			if(intent != null){
				startActivity(intent);
			}
		}
	};

	/**
	 * Installed by setupWebView and run for every page load, including the one from
	 * loadArticleHtml.
	 */
	private JSArticleWebView.OnPageFinishedCallback mPageFinishedListener = new JSArticleWebView.OnPageFinishedCallback() {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Set first so that injectConsentString and loadMpus below treat the page as ready.
			mCurrentPageFinishedLoading = true;
			if(url != null && url.length() > 0 && url.equals(getBaseUrl())){
				//make sure no previously loaded native advertising html content is in the web views history....
				//also has to happen immediately before there is a chance of the user scrolling up to the point where these ads could be see or tapped.
				view.clearHistory();
			}

			// The view model outlives the view, so a recreated view scrolls back to where the
			// reader was.
			jsArticleWebView.scrollTo(0, mViewModel.getWebViewLastScrollY());

			// Consent or MPU data may have arrived before the page finished, when both calls did
			// nothing; calling them here applies that data.
			injectConsentString();
			loadMpus();
		}
	};

	/**
	 * Builds the fragment from a known article; no article id or cache-buster timestamp is passed,
	 * so getBundle leaves those keys out.
	 */
	public static SingleArticleFragment newInstance(
			Article article,
			int sectionColor,
			boolean isFirstArticleShown,
			boolean isRelated,
			boolean invalidateCachedArticle,
			ArrayList<Article> readMoreArticles,
			boolean useToolbarLayout,
			PushAndDeepLinkUtils.OpenType openType,
			String originalDeeplinkUrl,
			String referrerDeeplinkUrlHost,
			boolean isFromNewFeed
	) {
		Bundle bundle = getBundle(article, null, null, sectionColor, isFirstArticleShown, isRelated, invalidateCachedArticle, readMoreArticles, useToolbarLayout, openType, originalDeeplinkUrl, referrerDeeplinkUrlHost,isFromNewFeed);
		SingleArticleFragment singleArticleFragment = new SingleArticleFragment();
		singleArticleFragment.setArguments(bundle);
		return singleArticleFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read before the receivers are created, and both happen before the first
		// onResume registers the receivers.
		this.retrieveBundleParameters();
		this.initReceivers();
	}

	private void setupViewModel() {
		// The view model is built once per fragment. When the view is recreated, the same model is
		// kept, but the observers below are added again with the new view lifecycle owner.
		if(mViewModel == null) {
			SingleArticleFragmentViewModel.SingleArticleViewModelFactory factory = new SingleArticleFragmentViewModel.SingleArticleViewModelFactory(
					currentSection,
					article,
					articleId,
					cacheBusterTimestamp,
					rgbSectionColor,
					isRelated,
					invalidateCachedArticle,
					readMoreArticles,
					requireActivity().getApplication(),
					isFragmentVisible(),
					openType,originalDeeplinkUrl,referrerDeeplinkUrlHost,isFromNewFeed);
			// Scoped to this fragment. ViewModelProvider returns an existing instance if there is
			// one, so the factory's values only take effect the first time.
			mViewModel = new ViewModelProvider(this, factory).get(SingleArticleFragmentViewModel.class);
		}
		mViewModel.getArticleLiveData().observe(getViewLifecycleOwner(), new Observer<Article>() {
			@Override
			public void onChanged(Article article) {
				// Only the first emitted article is handled; removing the observer stops the web
				// view from being set up a second time.
				SingleArticleFragment.this.mViewModel.getArticleLiveData().removeObserver(this);
				// Competition articles leave this screen through the host's back handling and open
				// their URL in a plain web view instead.
				if (article.isCompetitionArticle()) {
					//competition article. open in web view and don't continue loading
					getActivity().onBackPressed();
					getBridge().openArticleUrlInWebView(article.getUrl());
				} else {
					// The article is replaced before the views and web view read it. setupWebView
					// runs before observeViewModelLiveDatas because the article HTML observer
					// loads into the web view, and the JavaScript interfaces must be attached
					// before a page loads for that page to see them.
					SingleArticleFragment.this.article = article;
					initialiseViewsWithArticle();
					setupWebView();
					observeViewModelLiveDatas();
					toggleBottomBanner();
				}
			}
		});

		// Toggles the fetch error layout; the retry button refetches the article, and its listener
		// is set again on every emission.
		mViewModel.getArticleFetchErrorLiveData().observe(getViewLifecycleOwner(), showError -> {
			View errorLayout = mainContainer.findViewById(R.id.lFetchError);
			errorLayout.setVisibility(showError ? View.VISIBLE : View.GONE);
			errorLayout.findViewById(R.id.btnConnectionErrorTryAgain).setOnClickListener(view -> mViewModel.fetchArticle());
		});
	}

	private void initialiseViewsWithArticle() {
		registerPopupView.setArticle(article);
		// mToolbar only exists with the toolbar layout.
		if(mToolbar != null) {
			mToolbar.setArticle(article);
			mToolbar.setBookmarked(BookmarkManager.findBookmarkById(getContext(), article.getId()));
		}
	}

	private void observeViewModelLiveDatas() {
		// Each new HTML string goes through loadArticleHtml, which also resets the native views
		// and the page-finished flag.
		mViewModel.getArticleHtml().observe(getViewLifecycleOwner(), articleHtml -> {
			loadArticleHtml(articleHtml);
		});

		mViewModel.getUpdateMeteredAccessCount().observe(getViewLifecycleOwner(), meteredAccessCount -> {
			if(jsArticleWebView != null){
				// Formats usage as used/limit. For example, 3 of 10 gives
				// updateMeteringInfo('3/10', message), with the message quoted as a JSON string, so
				// apostrophes and quotes in it stay part of the text.
				String content = meteredAccessCount.getItemsUsed() + "/" + meteredAccessCount.getItemsLimit();
				String command = "updateMeteringInfo('" + content + "', " + JSONObject.quote(meteredAccessCount.getMessage()) + ");";
				if(jsArticleWebView != null){
					jsArticleWebView.evaluateJavascript(command, null);
				}
			}
		});

		mViewModel.getShowMeteredLimitFullBlocker().observe(getViewLifecycleOwner(), showBlocker -> {
			// Only a non-null true taken from getContentIfNotHandled shows the metered limit
			// overlay.
			Boolean show = showBlocker.getContentIfNotHandled();
			if(show != null && show) {
				getBridge().showMeteredContentLimitReachedOverlay(article, mViewModel.getCurrentArticleState());
			}
		});

		this.mViewModel.getWebviewConsentLiveData().observe(getViewLifecycleOwner(), consentString -> {
			// The value is stored first so that onPageFinished can inject it later if the page has
			// not finished yet.
			this.consentString = consentString;
			this.injectConsentString();
		});

		// Segments are one of the two inputs loadMpus waits for, so each emission retries it.
		this.mViewModel.getAltetraUserSegments().observe(getViewLifecycleOwner(), altetraUserSegments -> {
			this.altetraUserSegments = altetraUserSegments;
			this.loadMpus();
		});

		mViewModel.getRegistrationOverlayVisibility().observe(getViewLifecycleOwner(), shower -> {
			if (registerPopupView != null) {
				if (shower) {
					registerPopupView.setVisibility(View.VISIBLE);
				} else {
					registerPopupView.setVisibility(View.GONE);
				}
			}
		});

		mViewModel.getShowArticleBlockingSpinner().observe(getViewLifecycleOwner(), shown -> {
			// Shows or hides the spinner that blocks the article while shown is true.
			if(shown) {
				articleBlockSpinner.setVisibility(View.VISIBLE);
			}else {
				articleBlockSpinner.setVisibility(View.GONE);
			}
		});

		// Visibility is worked out again from the live data's current value; the emitted value
		// itself is not used.
		mViewModel.getHomeDeliverySubscription().observe(getViewLifecycleOwner(), productSubscription -> updateHomeDeliveryVisibility());

		mViewModel.getGrapeshotLiveData().observe(getViewLifecycleOwner(), grapeShot ->{
			// Grapeshot is the other input loadMpus waits for.
			mArticleGrapeShot = grapeShot;
			loadMpus();
		});

		// Onboarding visibility is worked out again from prefs and subscription state; the emitted
		// value is ignored.
		mViewModel.getShowSubscriberOnBoardingMutableLiveData().observe(getViewLifecycleOwner(), show-> updateSubscriberOnBoardingVisibility());

		// Session cookies fetched by fetchWebSessionCookie reach the page here.
		mViewModel.getWebSessionCookieLiveData().observe(getViewLifecycleOwner(), result -> injectWebSessionCookieResult(result) );
	}

	private void injectConsentString(){
		// Runs only when consent, the web view and a finished page are all present, so whichever
		// arrives last performs the injection.
		if(consentString != null && jsArticleWebView != null && mCurrentPageFinishedLoading){
			jsArticleWebView.evaluateJavascript(consentString, null);
		}
	}

	/**
	 * Called when the page finishes, when grapeshot arrives and when altetra segments arrive, so
	 * whichever comes last triggers the load. Earlier calls do nothing. MPUs created before both
	 * values existed receive them here.
	 */
	private void loadMpus() {
		//if we have a result for both grapeshot and altetra we can inject the js to load the mpu ads
		if (mArticleGrapeShot != null && altetraUserSegments != null) {
			for (ArticleNativeView entry : nativeAdViews.values()) {
				if(entry instanceof ArticleNativeMpu){
					ArticleNativeMpu mpu = (ArticleNativeMpu)entry;
					mpu.setGrapeshot(mArticleGrapeShot);
					mpu.setAltetraUserSegments(altetraUserSegments);
				}
			}

			// Now that both values are present, ready MPUs near the viewport load.
			loadNativeViews();

			// The page setup call needs a finished page; if the page is still loading,
			// onPageFinished calls loadMpus again.
			if(mCurrentPageFinishedLoading && jsArticleWebView != null) {
				// A value of exactly "gs_channels=" has no channels, so an empty string is passed
				// to the page.
				if (mArticleGrapeShot.equals("gs_channels=")) {
					jsArticleWebView.evaluateJavascript("setupMpuWithGrapeshot('')", null);
				} else {
					// Example: "gs_channels=['a','b'];" splits to "['a','b'];", drops the ";",
					// swaps single for double quotes, then wraps the brackets in quotes, giving
					// setupMpuWithGrapeshot('["a","b"]').
					String[] grapeshotTokens = mArticleGrapeShot.split("gs_channels=");
					// A value without the marker, or with it more than once, sends no setup call.
					if (grapeshotTokens.length == 2) {
						String grapeshotActualValues = grapeshotTokens[1];
						grapeshotActualValues = grapeshotActualValues.replace(";", "");
						grapeshotActualValues = grapeshotActualValues.replace("'", "\"");
						grapeshotActualValues = grapeshotActualValues.replace("[", "'[");
						grapeshotActualValues = grapeshotActualValues.replace("]", "]'");
						String jsCommand = "setupMpuWithGrapeshot(" + grapeshotActualValues + ")";
						jsArticleWebView.evaluateJavascript(jsCommand, null);
					}
				}
			}


		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The performance trace is keyed by article id, so it is removed only when an article is
		// set.
		if(article != null) {
			PerformanceManager.getInstance().removeArticleLoadTrace(article.getId());
		}
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hides the main toolbar and favourites while an article page is shown.
		getBridge().setMainToolbarVisible(false);
		getBridge().setFavouritesVisible(false);
		AppStateManager stateManager = AppStateManager.getInstance();
		stateManager.getSelectedSection().observe(getViewLifecycleOwner(), new Observer<Section>() {
			@Override
			public void onChanged(Section section) {
				// Only the first section value builds the view model; later section changes do not
				// rebuild it.
				stateManager.getSelectedSection().removeObserver(this);
				SingleArticleFragment.this.currentSection = section;
				sectionName = currentSection.getCategoryName();
				//now we can setup the view model
				setupViewModel();

				// The interstitial request and grace period check run once the view model exists.
				getBridge().makeCallToLoadAnInterstitialAd();
				checkGracePeriodNeedsShownOnFragmentCreate();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Receivers are registered on every resume to pair with the unregister in onPause.
		// articleResumed runs only for the visible page and only after the view model exists.
		registerReceivers();
		if(isFragmentVisible()) {
			if (mViewModel != null) {
				mViewModel.articleResumed();
			}
		}
	}

	@Override
	public void onPause() {
		// Receivers are removed before the superclass pause, so no broadcast reaches a paused
		// fragment.
		unregisterReceivers();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Leaves the page in the web view on every stop. mainContainer was set in onCreateView, so
		// it is present here.
		stopJavascriptLoading();
		mainContainer.destroyDrawingCache();
		super.onStop();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initUIComponents sets mainContainer and loadingPb, which the tint step and the return
		// value need.
		initUIComponents(inflater, container);
		applyColorFilterToProgressBar();
		return mainContainer;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The web view is destroyed first and set to null, having already removed its child views,
		// so removeNativeViews then only destroys each native view and clears the map.
		destroyWebViewArticleContainer();
		removeNativeViews();
	}

	/**
	 * Builds the argument bundle. A null article id or timestamp leaves its key out, so
	 * retrieveBundleParameters falls back to "" and null; the other values are always written.
	 */
	@NonNull
	public static Bundle getBundle(
			Article article,
			String articleId,
			Long cacheBusterTimestamp,
			int sectionColor,
			boolean isFirstArticleShow,
			boolean isRelated,
			boolean invalidateCachedArticle,
			ArrayList<Article> readMoreArticles,
			boolean useToolbarLayout,
			PushAndDeepLinkUtils.OpenType openType,
			String originalDeeplinkUrl,
			String referrerDeeplinkUrlHost,
			boolean isFromNewFeed
	) {
		Bundle bundle = new Bundle();

		bundle.putParcelable(BUNDLE_KEY_ARTICLE, article);
		if (articleId != null) {
			bundle.putString(BUNDLE_KEY_ARTICLE_ID, articleId);
		}
		if (cacheBusterTimestamp != null) {
			bundle.putLong(BUNDLE_KEY_CACHE_BUSTER_TIMESTAMP, cacheBusterTimestamp);
		}
		bundle.putParcelableArrayList(BUNDLE_KEY_READ_MORE_ARTICLES, readMoreArticles);
		bundle.putInt(BUNDLE_KEY_SECTION_COLOR, sectionColor);
		bundle.putBoolean(BUNDLE_KEY_IS_FIRST_ARTICLE_SHOWN, isFirstArticleShow);
		bundle.putBoolean(BUNDLE_KEY_IS_RELATED, isRelated);
		bundle.putBoolean(BUNDLE_KEY_INVALIDATE_CACHED_ARTICLE, invalidateCachedArticle);
		bundle.putBoolean(BUNDLE_KEY_USE_TOOLBAR_LAYOUT, useToolbarLayout);
		bundle.putSerializable(BUNDLE_KEY_OPEN_TYPE, openType);
		bundle.putString(BUNDLE_KEY_ORIGINAL_DEEPLINK_URL, originalDeeplinkUrl);
		bundle.putString(BUNDLE_KEY_REFERRER_DEEPLINK_URL_HOST, referrerDeeplinkUrlHost);
		bundle.putBoolean(BUNDLE_KEY_IS_FROM_NEW_FEED,isFromNewFeed);
		return bundle;
	}

	private void retrieveBundleParameters() {
		// Assumes arguments exist, as newInstance and getBundle callers provide them.
		Bundle args = getArguments();
		article = args.getParcelable(BUNDLE_KEY_ARTICLE);
		articleId = args.getString(BUNDLE_KEY_ARTICLE_ID, "");
		// -1 marks a missing timestamp, so an actual value of -1 also reads back as null.
		long timeStamp = args.getLong(BUNDLE_KEY_CACHE_BUSTER_TIMESTAMP, -1);
		if (timeStamp != -1) {
			cacheBusterTimestamp = timeStamp;
		}
		readMoreArticles = args.getParcelableArrayList(BUNDLE_KEY_READ_MORE_ARTICLES);
		// The default colour applies only when the key is missing, before conversion to RGB.
		rgbSectionColor = ColorUtils.getRgbColor(args.getInt(BUNDLE_KEY_SECTION_COLOR, 0x5A8C46));
		isFirstArticleShown = args.getBoolean(BUNDLE_KEY_IS_FIRST_ARTICLE_SHOWN);
		isRelated = args.getBoolean(BUNDLE_KEY_IS_RELATED);
		invalidateCachedArticle = args.getBoolean(BUNDLE_KEY_INVALIDATE_CACHED_ARTICLE);
		mUseToolbarLayout = args.getBoolean(BUNDLE_KEY_USE_TOOLBAR_LAYOUT);
		openType = (PushAndDeepLinkUtils.OpenType) args.getSerializable(BUNDLE_KEY_OPEN_TYPE);
		originalDeeplinkUrl = args.getString(BUNDLE_KEY_ORIGINAL_DEEPLINK_URL);
		referrerDeeplinkUrlHost = args.getString(BUNDLE_KEY_REFERRER_DEEPLINK_URL_HOST);
		isFromNewFeed = args.getBoolean(BUNDLE_KEY_IS_FROM_NEW_FEED);
	}

	private void checkGracePeriodNeedsShownOnFragmentCreate() {
		// Runs at once when the fragment is not inside ArticlesNavigatorFragment or is its first
		// article; other navigator pages run the check in pageSelected.
		if (!(getParentFragment() instanceof ArticlesNavigatorFragment) || isFirstArticleShown) {
			//If this is the first article shown, we need to check if the grace period needs shown
			checkGracePeriodNeedsShown();
		}
	}

	private void toggleBottomBanner() {
		// Only the visible page drives the shared bottom banner. The host activity must be both an
		// AdActivity and an AdManager: ads disabled hides the banner, otherwise it is shown and
		// refreshed with the section and the article's grapeshot.
		if (isFragmentVisible()) {
			if (article != null) {
				if(!article.isArticleAdsEnabled()){
					((AdActivity) getActivity()).hideBottomAdContainer(true);
				}else {
					((AdActivity) getActivity()).showBottomAdContainer(true);
					((AdManager) getActivity()).updateBottomAd(currentSection, article.getGrapeshot());
				}
			}
		}
	}

	private void initUIComponents(LayoutInflater inflater, ViewGroup container) {
		// Only the toolbar layout creates mToolbar; the plain layout leaves it null.
		if (mUseToolbarLayout) {
			mainContainer = inflater.inflate(R.layout.fragment_single_article_with_toolbar, container, false);
			initToolbar();
		} else {
			mainContainer = inflater.inflate(R.layout.fragment_single_article, container, false);
		}

		jsArticleWebView = (JSArticleWebView) mainContainer.findViewById(R.id.jsArticleWebView);
		// Black at alpha 1 of 255, so the web view background is almost fully transparent.
		jsArticleWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		//loading bar height set to 6dp
		loadingPb = (ProgressBar) mainContainer.findViewById(R.id.pb_article);
		// 6dp becomes pixels through the display density, for example 18px at density 3.
		ViewGroup.LayoutParams params = loadingPb.getLayoutParams();
		params.height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		loadingPb.setLayoutParams(params);

		registerPopupView = (RegisterPopupView) mainContainer.findViewById(R.id.layout_registration);
		articleBlockSpinner = (View) mainContainer.findViewById(R.id.pbArticleBlockingSpinner);
	}

	private void initToolbar() {
		AppBarLayout appBar = (AppBarLayout) mainContainer.findViewById(R.id.abl_single_article);
		mToolbar = new ArticleToolbar(appBar, this);
		// Related articles show "Back"; others show sectionName as it is when the view is created.
		if (isRelated) {
			mToolbar.setBackTitle("Back");
		} else {
			mToolbar.setBackTitle(sectionName);
		}
	}

	private void applyColorFilterToProgressBar() {
		// SRC_IN tints the indeterminate drawable fully black, whatever its original colours.
		loadingPb.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
	}

	public Article getArticle() {
		return article;
	}

	private void sendHideHorizontalProgressBarBroadcast() {
		if (getActivity() != null && article != null) {
			// Carries the article id so listeners can tell which article finished; nothing is sent
			// when detached or with no article.
			Intent intent = new Intent("on_loading_finished");
			intent.putExtra("article_id", article.getId());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	}

	private void sendShowHorizontalProgressBarBroadcast() {
		if (getActivity() != null && article != null) {
			// Start counterpart of the broadcast above, sent by setupWebView.
			Intent intent = new Intent("on_loading_started");
			intent.putExtra("article_id", article.getId());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	}

	private void registerReceivers() {
		// Receivers are normally made in onCreate; this re-creates them if either is missing
		// before registering.
		if (jsProgressReceiver == null || textSizeReceiver == null) {
			this.initReceivers();
		}

		IntentFilter jsProgressIntentFilter = new IntentFilter();
		jsProgressIntentFilter.addAction("onJavascriptExecuted");
		// Listens for "onJavascriptExecuted" for progress and "on_text_size_changed" for font
		// size, both on the local broadcast bus.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(jsProgressReceiver, jsProgressIntentFilter);

		IntentFilter textSizeIntentFilter = new IntentFilter();
		textSizeIntentFilter.addAction("on_text_size_changed");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(textSizeReceiver, textSizeIntentFilter);
	}

	private void unregisterReceivers() {
		if (jsProgressReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(jsProgressReceiver);
		}
		if (textSizeReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(textSizeReceiver);
		}
	}

	private void initReceivers() {
		jsProgressReceiver = new JSProgressReceiver() {
			@Override
			protected void onJSExecuted(String executedArticleId) {
				// Progress for other articles, or any progress while no article is set, is
				// ignored; a match sends the hide broadcast and hides the local bar.
				if (article != null && executedArticleId.equals(article.getId())) {
					if (getActivity() != null) {
						SingleArticleFragment.this.sendHideHorizontalProgressBarBroadcast();
					}
					loadingPb.setVisibility(View.GONE);
				}
			}
		};
		textSizeReceiver = new TextSizeReceiver() {
			@Override
			@SuppressLint("NewApi")
			protected void onTextSizeChanged(int newFontSize) {
				// update JS Article font according to new Preference
				if (jsArticleWebView != null) {
					// For example, a new size of 18 runs document.body.style.fontSize ='18px'.
					String updateTextSizeJS = "document.body.style.fontSize ='" + newFontSize + "px'";
					jsArticleWebView.evaluateJavascript(updateTextSizeJS, null);
				}
			}
		};
	}

	private void setupWebView() {
		// Starts the horizontal progress bar; jsProgressReceiver hides it when the page reports
		// executed JavaScript for this article.
		sendShowHorizontalProgressBarBroadcast();
		jsArticleWebView.setArticle(article);
		jsArticleWebView.setSectionName(sectionName);
		jsArticleWebView.setupWebViewDetailContent(article, getHandler(), this, getBridge(), rgbSectionColor, isRelated,
				getArticleJavascriptInterface());
		// Stores the scroll offset for onPageFinished to restore, and retries loading deferred
		// native views; this is what lets lazy loading advance as the reader scrolls.
		jsArticleWebView.setOnScrollChangedCallback(new JSArticleWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t) {
				mViewModel.setWebViewLastScrollY(t);
				loadNativeViews();
			}
		});
		jsArticleWebView.setOnPageFinishedCallback(mPageFinishedListener);
		// Gallery actions from the page; each passes the current article state on to the bridge.
		jsArticleWebView.setGalleryHandler(new ArticleWebView.GalleryHandler() {

			@JavascriptInterface
			@Override
			public void openInlineGallery(String articleId, ArrayList<CaptionedImage> images) {
				getBridge().openInlineGallery(article, articleId, images, mViewModel.getCurrentArticleState());
			}

			@JavascriptInterface
			@Override
			public void openImage(CaptionedImage captionedImage) {
				getBridge().openImage(captionedImage, mViewModel.getCurrentArticleState());
			}

			@JavascriptInterface
			@Override
			public void openGallery(String articleId) {
				getBridge().openGallery(articleId, article, mViewModel.getCurrentArticleState());
			}

			@JavascriptInterface
			@Override
			public void openMediaGallery(int position) {
				getBridge().openMediaGallery(position, article, mViewModel.getCurrentArticleState());
			}
		});

		//attach native inserts interface onto the webview
		attachNativeInsertJavascriptInterface();

		//configure dark mode on the webview
		WebviewUtilsKt.configureDarkMode(jsArticleWebView);
	}

	private boolean isOnMainThread() {
		// True only on the thread of the main looper.
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	private void postToMainThread(final Runnable runnable) {
		// The runnable is dropped when the fragment has no activity.
		Activity activity = getActivity();
		if(activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	private ArticleJavascriptInterface getArticleJavascriptInterface() {
		// Bound to sectionName and article as they are when setupWebView runs.
		return new ArticleJavascriptImplementation(getBridge(), sectionName, article, mSubscriptionEventsHandler) {
			//IMPORTANT: these methods can be invoked on a thread that is not the main thread,
			//so most of them repost themselves to the main thread.

			@JavascriptInterface
			@Override
			public void showSubscriptionOverlay() {
				// Repost pattern: off the main thread the same method is posted to the UI thread,
				// where it runs again and takes the else branch; it is dropped if detached.
				if(!isOnMainThread()){
					postToMainThread(() -> showSubscriptionOverlay());
				}else {
					mViewModel.trackSubShowIfMeteredPaywallShowing();
					getBridge().showSubscriptionsOverlay(article, mViewModel.getCurrentArticleState());
				}
			}

			@JavascriptInterface
			@Override
			public void monthlyTabClicked() {
				if(!isOnMainThread()){
					postToMainThread(() -> monthlyTabClicked());
				}else {
					// The base behaviour runs first, then tracking with the activity as
					// TrackingDispatcher.
					super.monthlyTabClicked();
					mViewModel.monthlySubscriptionsTabClicked((TrackingDispatcher) getActivity());
				}
			}

			@JavascriptInterface
			@Override
			public void annualTabClicked() {
				if(!isOnMainThread()){
					postToMainThread(() -> annualTabClicked());
				}else {
					super.annualTabClicked();
					mViewModel.annualSubscriptionsTabClicked((TrackingDispatcher) getActivity());
				}
			}

			@JavascriptInterface
			@Override
			public void openReadMoreArticle(String articleId, String hasVideo) {
				if(!isOnMainThread()){
					postToMainThread(() -> openReadMoreArticle(articleId, hasVideo));
				}else {
					Fragment fragment = getParentFragment();
					// Only a parent ArticlesNavigatorFragment can open read-more articles;
					// elsewhere the call is ignored.
					if (fragment instanceof ArticlesNavigatorFragment) {
						ArticlesNavigatorFragment parentFragment = (ArticlesNavigatorFragment) fragment;
						parentFragment.openReadMoreArticle(articleId);
					}
				}
			}

			@Override
			@JavascriptInterface
			public void showFPD() {
				super.showFPD();
			}

			@JavascriptInterface
			@Override
			public void showNativeConsentPopup() {
				// Unlike the methods above, this calls the bridge directly without reposting.
				getBridge().openAdPrivacy();
			}

			@JavascriptInterface
			@Override
			public void requestSessionCookie() {
				if(!isOnMainThread()){
					postToMainThread(() -> requestSessionCookie());
				}else {
					//need to ask the component to provide the web session
					if (!GigyaManager.getInstance().isLoggedIn()) {
						callQualifioNotLoggedIn();
					} else {
						//check if we already have one
						SingleArticleFragmentViewModel.SessionCookieResult existingResult = mViewModel.getWebSessionCookieLiveData().getValue();
						if (existingResult == null || existingResult instanceof SingleArticleFragmentViewModel.SessionCookieResult.Fail) {
							mViewModel.fetchWebSessionCookie();
						} else {
							injectWebSessionCookieResult(existingResult);
						}
					}
				}
			}

			@Override
			@JavascriptInterface
			public void videoAnalyticsEvent(String jsonData) {
				if(!isOnMainThread()){
					postToMainThread(() -> videoAnalyticsEvent(jsonData));
				}else {
					try {
						// Malformed JSON throws IOException and the event is dropped without
						// notice.
						VideoAnalyticsEvent event = JSONUtils.convertToObject(jsonData, VideoAnalyticsEvent.class);
						GlitrAnalyticsManager.getInstance().trackVideoEvent(event, article);
					} catch (IOException e) {
					}
				}
			}

			@Override
			@JavascriptInterface
			public void videoGoogleAnalyticsEvent(String jsonData) {
				if(!isOnMainThread()){
					postToMainThread(() -> videoGoogleAnalyticsEvent(jsonData));
				}else {
					try {
						GoogleVideoAnalyticsEvent analyticsEvent = JSONUtils.convertToObject(jsonData, GoogleVideoAnalyticsEvent.class);
						// Events without a name are not logged.
						if(analyticsEvent.getEventName() != null) {
							Bundle eventParams = analyticsEvent.toAnalyticsBundle(article);
							GoogleTagManagerClient.getInstance().logEvent(analyticsEvent.getEventName(), eventParams);
						}
					} catch (IOException e) {
					}
				}
			}
		};
	}

	private void callQualifioNotLoggedIn(){
		if(jsArticleWebView != null) {
			String command = String.format("qualifioUserNotLoggedIn();");
			jsArticleWebView.evaluateJavascript(command, value -> {

			});
		}
	}

	private void injectWebSessionCookieResult(SingleArticleFragmentViewModel.SessionCookieResult result){
		if(jsArticleWebView != null){
			// Success runs setSessionCookie with the cookie in single quotes; any other result
			// runs the page's error function.
			if(result instanceof SingleArticleFragmentViewModel.SessionCookieResult.Success){
				String val = "setSessionCookie('" + result.getSessionCookie()+ "');";
				jsArticleWebView.evaluateJavascript(val, s -> {
				});
			}else{
				String threeLeo = String.format("qualifioErrorGettingCookie();");
				jsArticleWebView.evaluateJavascript(threeLeo, value -> {

				});
			}
		}
	}

	@SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
	private void attachNativeInsertJavascriptInterface(){
		NativeInsertJavascriptInterface nativeInsertJavascriptInterface = new NativeInsertJavascriptInterface() {
			@Override
			public void updateNativePositions(@NotNull NativeInsertJavascriptInterface.NativeArticleInserts inserts) {
				FragmentActivity activity = getActivity();
				if(activity != null) {
					// The version is read before posting, so the UI thread can tell if a new page
					// loaded in the meantime.
					final int htmlVersion = SingleArticleFragment.this.articleHtmlVersion.get();
					activity.runOnUiThread(()-> {
						// Lists are applied in this order. If one element id appears in two lists,
						// the first type to claim it keeps it, and later types skip it.
						if(htmlVersion == SingleArticleFragment.this.articleHtmlVersion.get()) {
							SingleArticleFragment.this.updateArticleMpuPositions(inserts.getMpuInserts());
							SingleArticleFragment.this.updateArticleOutbrainPositions(inserts.getOutbrainInserts());
							SingleArticleFragment.this.updateArticleTaboolaPositions(inserts.getTaboolaInserts());
							SingleArticleFragment.this.updateHomeDeliveryPositions(inserts.getHomeDeliveryInserts());
							SingleArticleFragment.this.updateMelsadexAdPositions(inserts.getMelsadexInserts());
							SingleArticleFragment.this.updateNativeOpenSubsPositions(inserts.getOpenSubscriptionsInserts());
							SingleArticleFragment.this.updateSubscriberOnBoardingPositions(inserts.getSubscriberOnBoardingInserts());
						}
					});
				}
			}
		};
		// This name must match the one removed in destroyWebViewArticleContainer.
		jsArticleWebView.addJavascriptInterface(nativeInsertJavascriptInterface, "NativeInsertInterface");
	}

	private void updateNativeOpenSubsPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts) {
		if(jsArticleWebView != null) {
			if (mViewModel != null) {
				//if metering is in soft nudge mode don't show the open subscription inserts
				SingleArticleFragmentViewModel.ArticleState state = mViewModel.getCurrentArticleState();
				// In soft-nudge metering no open-subscription inserts are added or moved; views
				// already present stay where they were.
				if (state instanceof SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge) {
					return;
				}

				for (int i = 0; i < inserts.size(); i++) {
					NativeInsertJavascriptInterface.NativeInsert nativeInsert = inserts.get(i);
					ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
					if (view == null || view instanceof ArticleNativeOpenSubsMpu) {
						if (view == null) {
							// Index i is passed as the insert position. Clicks open the
							// subscription overlay, and the callback returns null because its type
							// requires a return value.
							view = new ArticleNativeOpenSubsMpu(nativeInsert, jsArticleWebView.getContext(), article, mViewModel.getAdMobArticleMPUId(), i, mArticleGrapeShot, altetraUserSegments, () -> {
								getBridge().showSubscriptionsOverlay(article, mViewModel.getCurrentArticleState());
								return null;
							});
							view.setSizeChangedListener(getNativeInsertSizeChangedListener());
							jsArticleWebView.addView(view.getView());
							nativeAdViews.put(nativeInsert.getElementId(), view);
						}
						sizeAndPositionNativeView(view, nativeInsert);
					}
				}
				loadNativeViews();
			}
		}
	}

	private void updateHomeDeliveryVisibility(){
		// A non-null home delivery subscription counts as subscribed and hides these inserts.
		boolean subscribed = mViewModel.getHomeDeliverySubscription().getValue() != null;
		String style = subscribed? "none" : "block";
		for(ArticleNativeView article: nativeAdViews.values()) {
			if (article instanceof ArticleNativeHomeDeliverySubscribe) {
				if(subscribed){
					article.hide();
				}else{
					article.show();
				}
				// Hides or shows every .home_delivery_insert div in the page, then calls the
				// page's postUpdateNativeInsertPositions; this runs once per home delivery view
				// and not at all when there is none.
				String jsCode = "var divs = document.querySelectorAll(\".home_delivery_insert\");for (var d of divs) {d.style.display = \"" + style + "\";}postUpdateNativeInsertPositions();";
				executeJavascript(jsCode);
			}
		}
	}

	private void updateHomeDeliveryPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts) {
		if(jsArticleWebView != null){
			for (NativeInsertJavascriptInterface.NativeInsert nativeInsert : inserts) {
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				if (view == null || view instanceof ArticleNativeHomeDeliverySubscribe) {
					if (view == null) {
						Widget widget = WidgetUtils.getHomeDeliveryWidget();
						// return exits the whole method, so remaining inserts, loadNativeViews and
						// the visibility update are skipped for this call.
						if(widget == null){
							return;//no home delivery widget config, can't insert this element
						}
						view = new ArticleNativeHomeDeliverySubscribe(article, currentSection, widget, nativeInsert, jsArticleWebView.getContext(), getBridge());
						view.setSizeChangedListener(getNativeInsertSizeChangedListener());
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}
			loadNativeViews();

			// Visibility is applied after positioning so that newly made views are hidden at once
			// for subscribers.
			updateHomeDeliveryVisibility();
		}
	}

	private void updateMelsadexAdPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts) {
		// Nothing is added without a Melsadex config in the app config.
		if(jsArticleWebView != null && mViewModel.appConfig != null && mViewModel.appConfig.getMelsadexConfig() != null){
			for (NativeInsertJavascriptInterface.NativeInsert nativeInsert : inserts) {
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				if (view == null || view instanceof ArticleNativeMelsadexAd) {
					if (view == null) {
						view = new ArticleNativeMelsadexAd(article, mViewModel.appConfig.getMelsadexConfig(), nativeInsert, jsArticleWebView.getContext());
						view.setSizeChangedListener(getNativeMelsadexInsertSizeChangedListener());
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}

			loadNativeViews();
		}
	}

	private ArticleNativeView.SizeChangedListener getNativeMelsadexInsertSizeChangedListener() {
		return new ArticleNativeView.SizeChangedListener() {

			@Override
			public void onSizeChanged(@NotNull ArticleNativeView nativeInsert, int w, int h) {
				if (jsArticleWebView != null) {
					// Pixels become CSS pixels through the density: h 750 at density 2.5 gives
					// height '300px' with 20px bottom padding, while a height of 0 gives '0px'
					// padding.
					int hd = (int) (h / getResources().getDisplayMetrics().density);
					String padding = hd > 0 ?"20px" :"0px";
					String jsCommand =  "document.getElementById('" + nativeInsert.getNativeInsert().getElementId() + "').style.height = '" + hd + "px';" +
										"document.getElementById('" + nativeInsert.getNativeInsert().getElementId() + "').style.paddingBottom = \"" + padding + "\";";
					jsArticleWebView.evaluateJavascript(jsCommand, null);
				}
			}
		};
	}

	private ArticleNativeView.SizeChangedListener getNativeInsertSizeChangedListener() {
		return new ArticleNativeView.SizeChangedListener() {

			@Override
			public void onSizeChanged(@NotNull ArticleNativeView nativeInsert, int w, int h) {
				if (jsArticleWebView != null) {
					// Resizes the page element so content below makes room for the native view,
					// for example h 600 at density 2 gives '300px'.
					int hd = (int) (h / getResources().getDisplayMetrics().density);
					String jsCommand = "document.getElementById('" + nativeInsert.getNativeInsert().getElementId() + "').style.height = '" + hd + "px';";
					jsArticleWebView.evaluateJavascript(jsCommand, null);
				}
			}
		};
	}

	private void updateArticleTaboolaPositions(List<NativeInsertJavascriptInterface.NativeInsert> nativeInserts) {
		if(jsArticleWebView != null) {
			for (NativeInsertJavascriptInterface.NativeInsert nativeInsert : nativeInserts) {
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				// The id check keeps one view per element, which is reused and only moved on later
				// updates; the other insert methods follow the same pattern.
				if (view == null || view instanceof ArticleNativeTaboola) {
					if (view == null) {
						view = new ArticleNativeTaboola(article, jsArticleWebView.getContext(), nativeInsert);
						view.setSizeChangedListener(getNativeInsertSizeChangedListener());
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}
			loadNativeViews();
		}
	}

	private void updateArticleOutbrainPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts){
		if(jsArticleWebView != null){
			for (NativeInsertJavascriptInterface.NativeInsert nativeInsert : inserts) {
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				if (view == null || view instanceof ArticleNativeOutbrain) {
					if (view == null) {
						// Outbrain views take their widget id from the view model.
						view = new ArticleNativeOutbrain(getBridge(), nativeInsert, jsArticleWebView.getContext(), mViewModel.getOutbrainWidgetId(), article);
						view.setSizeChangedListener(getNativeInsertSizeChangedListener());
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}
			loadNativeViews();
		}
	}

	private void updateArticleMpuPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts) {
		if(jsArticleWebView != null) {
			// Index i is the MPU's position among this update's MPU inserts.
			for (int i = 0; i < inserts.size(); i++) {
				NativeInsertJavascriptInterface.NativeInsert nativeInsert = inserts.get(i);
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				if (view == null || view instanceof ArticleNativeMpu) {
					if (view == null) {
						// Grapeshot and altetra may still be null here. loadMpus sets them on this
						// view later, and loadNativeViews holds the load until both are present.
						view = new ArticleNativeMpu(nativeInsert, jsArticleWebView.getContext(), article, mViewModel.getAdMobArticleMPUId(), i, mArticleGrapeShot, altetraUserSegments, false);
						// Only centres the MPU horizontally on a size change and leaves the page
						// element's height alone; for example, a web view 1080 wide and an ad 900
						// wide give x = 90.
						view.setSizeChangedListener(new ArticleNativeView.SizeChangedListener() {

							@Override
							public void onSizeChanged(@NotNull ArticleNativeView nativeInsert, int w, int h) {
								if (jsArticleWebView != null) {
									nativeInsert.getView().setX((jsArticleWebView.getWidth() - w) / 2F);
								}
							}
						});
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}
			loadNativeViews();
		}
	}

	private void sizeAndPositionNativeView(ArticleNativeView view, NativeInsertJavascriptInterface.NativeInsert nativeInsert){
		// Converts the page's dp values: width 300 at density 3 is 900px, centred at x = (1080 -
		// 900) / 2 = 90 in a 1080px web view, and y 1200 becomes 3600px.
		int widthPx = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, nativeInsert.getWidth(), getResources().getDisplayMetrics());
		view.setWidth(widthPx);
		view.getView().setX ((jsArticleWebView.getWidth() - widthPx)/2F);
		int topPaddingPx = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (float) nativeInsert.getYPosition(), getResources().getDisplayMetrics());
		view.getView().setY(topPaddingPx);
	}

	private void updateSubscriberOnBoardingPositions(List<NativeInsertJavascriptInterface.NativeInsert> inserts) {
		// The onboarding prefs flag decides whether any onboarding view is created.
		if (jsArticleWebView != null && Prefs.getShouldShowSubscriberOnBoarding(jsArticleWebView.getContext())) {
			for (NativeInsertJavascriptInterface.NativeInsert nativeInsert : inserts) {
				ArticleNativeView view = nativeAdViews.get(nativeInsert.getElementId());
				if (view == null || view instanceof ArticleNativeSubscriberOnBoarding) {
					if (view == null) {
						view = new ArticleNativeSubscriberOnBoarding(article, currentSection, nativeInsert, jsArticleWebView.getContext(), getBridge());
						view.setSizeChangedListener(getNativeInsertSizeChangedListener());
						jsArticleWebView.addView(view.getView());
						nativeAdViews.put(nativeInsert.getElementId(), view);
					}
					sizeAndPositionNativeView(view, nativeInsert);
				}
			}
			loadNativeViews();

			updateSubscriberOnBoardingVisibility();
		}
	}

	private void updateSubscriberOnBoardingVisibility() {
		// Shown only while the prefs flag is set and the user is subscribed.
		boolean shouldShow = Prefs.getShouldShowSubscriberOnBoarding(jsArticleWebView.getContext()) && SubscriptionRepository.getInstance().isSubscribed();
		String style = shouldShow ? "block" : "none";
		for (ArticleNativeView article : nativeAdViews.values()) {
			if (article instanceof ArticleNativeSubscriberOnBoarding) {
				if (shouldShow) {
					article.show();
				} else {
					article.hide();
				}
				String jsCode = "var divs = document.querySelectorAll(\".onboarding_banner_insert\");for (var d of divs) {d.style.display = \"" + style + "\";}postUpdateNativeInsertPositions();";
				executeJavascript(jsCode);
			}
		}
	}

	private void removeNativeViews(){
		// Each view is destroyed, and removed from the web view if it still exists; clearing the
		// map lets the next page's element ids start fresh.
		for(ArticleNativeView nativeViews :  this.nativeAdViews.values()){
			nativeViews.destroy();
			if(jsArticleWebView != null) {
				jsArticleWebView.removeView(nativeViews.getView());
			}
		}
		nativeAdViews.clear();
	}

	private void loadNativeViews(){
		// Runs after every position update, on every scroll and from loadMpus.
		for(ArticleNativeView nativeViews :  this.nativeAdViews.values()){
			//For ads that aren't yet ready to load (ie they need grapeshot) we need to pass here on all loadViews calls.
			boolean readyToLoad = true;
			if(nativeViews instanceof ArticleNativeMpu){
				ArticleNativeMpu mpu = (ArticleNativeMpu)nativeViews;
				boolean hasGrapeshotAndAltetra = mpu.getAltetraUserSegments() != null && mpu.getGrapeshot() != null;
				if(!hasGrapeshotAndAltetra){
					readyToLoad = false;
				}
			}

			// Each view loads at most once. MPUs wait until they hold both grapeshot and altetra
			// segments, and every view waits until it is near the viewport. This runs on every
			// scroll, so deferred views load as they come close.
			if(!nativeViews.getLoaded() && readyToLoad && isVisibleOrWithinRange(nativeViews.getView())){
				nativeViews.load();
			}
		}
	}

	private boolean isVisibleOrWithinRange(View view){
		if(view == null){
			return false;
		}

		if(!view.isShown()) {
			return false;
		}

		// Uses the full display height, with half a screen of extra range above and below.
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		int rangeSize = screenHeight/2;

		// Example: screen 2000, margin 1000, view y 5000, scroll 3500 and height 250 give top
		// 1500, so rangeTop 500 is in range and the view loads; at scroll 0, rangeTop 4000 exceeds
		// 2000 and it waits.
		int viewTop = (int)view.getY() - jsArticleWebView.getScrollY();
		int viewBottom = viewTop + view.getHeight();

		int rangeTop = viewTop - rangeSize;
		int rangeBottom = viewBottom + rangeSize;

		if(rangeTop > screenHeight || rangeBottom < 0){
			return false;
		}else{
			return true;
		}
	}

	private void destroyWebViewArticleContainer() {
		if (jsArticleWebView != null) {
			jsArticleWebView.stopLoading();
			// Both interface names are removed before the web view is destroyed.
			jsArticleWebView.removeJavascriptInterface("AndroidJSInterface");
			jsArticleWebView.removeJavascriptInterface("NativeInsertInterface");
			jsArticleWebView.removeAllViews();
			jsArticleWebView.destroy();
			// Cleared so later callbacks skip the destroyed web view.
			jsArticleWebView = null;
		}
	}

	public void stopJavascriptLoading() {
		if (jsArticleWebView != null) {
			jsArticleWebView.leavePage();
		}
	}

	@Override
	public void onScroll(int l, int t) {

	}

	public void pauseVideo() {
		if(jsArticleWebView != null) {
			jsArticleWebView.pauseVideo();
		}
	}

	@Override
	public boolean goBack() {
		// Returns whether a fullscreen view was closed; the web view is used here without a null
		// check.
		return jsArticleWebView.closeFullscreenView();
	}

	@Override
	public void openFullscreenView(View view) {
		getBridge().openFullscreen(view);
	}

	@Override
	public void closeFullscreenView() {
		getBridge().closeFullscreen();
	}

	@Override
	public String getLocalTag() {
		return TAG;
	}

	@Override
	public void scrollToTop() {
		if (jsArticleWebView != null) {
			jsArticleWebView.scrollTo(0, 0);
		}
	}

	private void showSubscriberOnBoarding(FragmentActivity activity) {
		DialogFragment dialog = new SubscriberOnBoardingDialogFragment();
		dialog.show(activity.getSupportFragmentManager(), "SubscriberOnBoardingFrag");
	}

	private void showSubscriptionSuccess(String welcomeMessage, FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The success screen is added over main_container and put on the back stack, so a back
		// press removes it with the reverse animation.
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
		ft.add(R.id.main_container, SubscriptionSuccessFragment.Companion.newInstance(article.getUrl(), welcomeMessage),
				SubscriptionSuccessFragment.Companion.getTAG());
		ft.addToBackStack("subSuccess");
		ft.commit();
	}

	private void loadArticleHtml(String articleHtml){
		if(jsArticleWebView != null){
			// Native views belong to the old page's element ids, so they are removed before the
			// new HTML loads.
			mCurrentPageFinishedLoading = false; //reset so grapeshot and altetra data isn't injected before the new page has finished loading
			removeNativeViews();
			jsArticleWebView.loadDataWithBaseURL(getBaseUrl(), articleHtml, "text/html", "UTF-8", null);
			mViewModel.articleHtmlLoaded(sectionName,(TrackingDispatcher)getActivity());
			// Incremented after the load, so any position updates still queued for the old HTML
			// carry an older version and are dropped.
			articleHtmlVersion.incrementAndGet();
		}
	}

	private String getBaseUrl() {
		// New-feed article URLs use the article base URL and others the legacy feed URL, both with
		// the consent query string added. onPageFinished compares against a fresh call, so history
		// is cleared only if that query string is unchanged.
		if(UtilsKt.isUrlFromNewFeed(article.getUrl())) {
			return mViewModel.appConfig.getBaseArticleUrl() + "?" + SdkPrivacyManager.getConsentManager().getWebViewUrlQueryString();
		}else{
			return mViewModel.appConfig.getLegacyBaseFeedUrl() + "?" + SdkPrivacyManager.getConsentManager().getWebViewUrlQueryString();
		}
	}

	void pageNoLongerSelected() {
		// Marks the article as no longer visible and pauses video; does nothing before the view
		// model exists.
		if(mViewModel != null) {
			mViewModel.articleNoLongerVisible();
			pauseVideo();
		}
	}

	void pageSelected() {
		if(article != null && mViewModel != null) {
			// Replaces any existing load trace for this article with a "Swipe" one, then refreshes
			// the banner, the grace period check and visibility tracking.
			PerformanceManager.getInstance().replaceArticleTraceIfExists(article.getId(), "Swipe");
			toggleBottomBanner();
			checkGracePeriodNeedsShown();
			mViewModel.articleBecameVisible(sectionName, (TrackingDispatcher) getActivity());
		}
	}

	private void checkGracePeriodNeedsShown() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Activity-scoped, so every article page shares the same grace period state.
			BrisaViaViewModel viewModel = new ViewModelProvider(activity).get(BrisaViaViewModel.class);
			viewModel.checkGracePeriodErrorNeedsShown();
		}
	}

	private boolean isFragmentVisible() {
		// Related articles are always visible, navigator children are visible only when selected,
		// and any other host counts as not visible.
		if(isRelated){
			return true;
		}else if(getParentFragment() instanceof ArticlesNavigatorFragment) {
			return ((ArticlesNavigatorFragment) getParentFragment()).isFragmentSelected(this);
		}
		return false;
	}

	private void executeJavascript(String javascript) {
		// Does nothing once the web view has been destroyed.
		if (jsArticleWebView != null) {
			jsArticleWebView.evaluateJavascript(javascript, null);
		}
	}
}
