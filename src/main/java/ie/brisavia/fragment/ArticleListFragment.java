/*
 * Shows one section's feed as a RecyclerView of list item providers, loaded page by page through
 * ArticleListViewModel. The fragment owns mProviders, the same list handed to ArticleAdapter, so
 * every change to it is followed by a matching adapter notification. Once the view exists, the
 * general config is fetched; its callback binds the section to the view model, restores stored
 * providers or asks for the first page, and only then subscribes to the view model's LiveData.
 * Feed status changes add or remove a progress row, append new pages, show the empty state or
 * rebuild the list, while a scroll listener reports how many pages have been read.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.BaseActivity;
import ie.brisavia.adapter.ArticleAdapter;
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription;
import ie.brisavia.interfaze.TrackingDispatcher;
import ie.brisavia.manager.config.ConfigFetcher;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.viewmodel.ArticleListViewModel;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.ProgressProvider;
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider;
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment that shows the article list of a section.
 */
public class ArticleListFragment extends AbstractArticleListFragment {

    public static final String TAG = "ArticleListFragment";
    // A list that holds all the providers for this section
    private ArrayList<ListItemProvider> mProviders = new ArrayList<>();
    // Responsible for holding the progressprovider so we know when we need to remove it
    private ProgressProvider mProgressProvider = null;

    private SwipeRefreshLayout swipeLayoutArticlesRefresh;
    private View feedEmpty;
    private View loadingView;
    private Sections config;

    /**
     * Highest page index already reported for this section; only larger pages are reported, and it
     * is saved to the view model in onStop and read back when the config arrives.
     */
    private int mLastTrackedPage = 0;

    /**
     * Reacts to each feed state published by the view model; it is registered with the view
     * lifecycle owner, so it stops when the view is destroyed.
     */
    private Observer<ArticleListViewModel.FeedStatus> mFeedStatusObserver = new Observer<ArticleListViewModel.FeedStatus>() {
        @Override
        public void onChanged(ArticleListViewModel.FeedStatus feedStatus) {
            switch (feedStatus.getStatus()) {
                case FETCHING:
                    Log.i(TAG, "mFeedStatusObserver: FeedStatus=FETCHING");
                    insertLoadingProgressBar();
                    break;
                case FETCH_COMPLETE:
                    Log.i(TAG, "mFeedStatusObserver: FeedStatus=FETCH_COMPLETE");
                    // The progress row must go before the new page is appended, so the new rows
                    // land where it stood and the inserted-range positions stay correct.
                    removeLoadingProgressBar();
                    ListItemProvider[] newProviders = mArticleListViewModel.getNewProviders();
                    addProviders(newProviders);
                    PerformanceManager.getInstance().stopTrace("App Start and Display Top Stories");
                    PerformanceManager.getInstance().stopSectionLoadTrace(section);
                    break;
                case REACHED_END:
                    Log.i(TAG, "mFeedStatusObserver: FeedStatus=REACHED_END");
                    removeLoadingProgressBar();
                    // Only an empty list switches to the empty-feed view; a feed that ends after
                    // some pages keeps its rows.
                    if (mProviders.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        recyclerViewArticles.setVisibility(View.GONE);
                        swipeLayoutArticlesRefresh.setVisibility(View.VISIBLE);
                        feedEmpty.setVisibility(View.VISIBLE);
                    }
                    PerformanceManager.getInstance().removeSectionLoadTrace(section);
                    break;
                case RESET:
                    Log.i(TAG, "mFeedStatusObserver: FeedStatus=RESET");
                    swipeLayoutArticlesRefresh.setRefreshing(false);
                    // The list is rebuilt from the view model's stored providers; with mProviders
                    // empty, addProviders re-adds the onboarding row and fully redraws the
                    // adapter.
                    mProviders.clear();
                    mProgressProvider = null;
                    addProviders(mArticleListViewModel.getStoredProviders());
                    recyclerViewArticles.scrollToPosition(0);
                    // Only a section that had been paged through is tracked again on reset; the
                    // page count then restarts from 0.
                    if (mLastTrackedPage > 0) {
                        trackShowSectionIfVisible();
                    }
                    GlitrAnalyticsManager.getInstance().trackView(section, config);
                    mLastTrackedPage = 0;
                    PerformanceManager.getInstance().stopSectionLoadTrace(section);
                    break;
                case NONE:
                    Log.i(TAG, "mFeedStatusObserver: FeedStatus=NONE");
                    swipeLayoutArticlesRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    private Observer<ArticleListViewModel.RefreshStatus> mRefreshStatus = new Observer<ArticleListViewModel.RefreshStatus>() {
        @Override
        public void onChanged(ArticleListViewModel.RefreshStatus refreshStatus) {
            swipeLayoutArticlesRefresh.setRefreshing(refreshStatus.getRefreshing());
        }
    };

    /**
     * Finds the last visible article position, leaving out non-article rows, and passes it to
     * pagination tracking.
     */
    private RecyclerView.OnScrollListener mTrackingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int lastVisiblePositionToOne = -1;

                // Walks up from the last visible row. A regular article sets the result when it is
                // still 0 or below; any other row, sponsored ones included, lowers it by one. With
                // rows onboarding, article, article, sponsored and row 3 last visible: row 3 gives
                // -2, row 2 sets 2, row 1 keeps 2, row 0 lowers it to 1. With no visible row the
                // loop is skipped and -1 is passed.
                for (int i = lastVisiblePosition; i >= 0; i--) {
                    if (mProviders.get(i) instanceof ArticleProvider &&
                            !(mProviders.get(i) instanceof SponsoredArticleProvider)) {
                        if (lastVisiblePositionToOne <= 0) {
                            lastVisiblePositionToOne = i;
                        }
                    } else {
                        lastVisiblePositionToOne--;
                    }
                }
                trackSectionPagination(lastVisiblePositionToOne);
            }
        }
    };


    /**
     * The Section is passed in the arguments bundle under the key "section".
     */
    public static ArticleListFragment newInstance(Section section) {
        Bundle args = new Bundle();
        args.putParcelable("section", section);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getLocalTag() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_article_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is emptied because providers are re-added from the view model once the config
        // arrives, and stale entries would be shown twice.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewReferences(view);
        mProviders.clear();
        mProgressProvider = null;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next addProviders build a new one bound to the new view.
        // The recycler reference is also checked for null in the posted load-more check.
        this.articleAdapter = null;
        this.recyclerViewArticles = null;
    }

    @Override
    public void onViewCreated( @NonNull View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config request starts here instead of in onCreateView because its callback observes
        // LiveData through getViewLifecycleOwner, which needs the created view.
        getBridge().makeCallToLoadAnInterstitialAd();
        getConfigAndProviders();
        recyclerViewArticles.addOnScrollListener(mTrackingScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        mArticleListViewModel.checkIfRefreshNeeded();
        getBridge().setMainToolbarVisible(true);
        getBridge().setFavouritesVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Keeps the reported page across view re-creation so a return to the section does not
        // report the same pages again.
        mArticleListViewModel.setLastTrackedPage(mLastTrackedPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PerformanceManager.getInstance().removeSectionLoadTrace(section);
    }

    private void initViewReferences(View view) {
        swipeLayoutArticlesRefresh = view.findViewById(R.id.swipeLayout_articlesRefresh);
        feedEmpty = view.findViewById(R.id.lEmptyFeed);
        loadingView = view.findViewById(R.id.vArticleListLoading);
    }

    private void getConfigAndProviders() {
        // The callback may come after the fragment is detached; isAdded stops any view work in
        // that case.
        GeneralConfigManager configurationManager = GeneralConfigManager.getInstance(getActivity().getApplicationContext());
        configurationManager.getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections config, GeneralConfig.ArticleTemplates articleTemplates, ArrayList<Snippet> snippets) {
                ArticleListFragment.this.config = config;
                if (isAdded()) {
                    if (section != null) {
                        // A missing flag counts as not muted, so ad volume is 1 and ads are
                        // unmuted.
                        Boolean muteAudioInAds = section.getMuteAudioInAds();
                        if (muteAudioInAds == null) {
                            muteAudioInAds = false;
                        }
                        MobileAds.setAppVolume(muteAudioInAds ? 0 : 1);
                        MobileAds.setAppMuted(muteAudioInAds);
                        setupSwipeRefreshLayout(section);
                        mArticleListViewModel.setCurrentSectionInfo(section, config);
                        ListItemProvider[] currentSectionProviders = mArticleListViewModel.getStoredProviders();
                        mLastTrackedPage = mArticleListViewModel.getLastTrackedPage();
                        addProviders(currentSectionProviders);
                        // Stored providers mean the section was shown before: its scroll position
                        // is restored and a refresh check is made instead of a new fetch, which
                        // starts the load trace.
                        if (mProviders.size() > 0) {
                            Log.i(TAG, "onConfigObtained: feedFetchers got previous providers");
                            scrollToLastSavedPosition();
                            updateRefreshingStatus();
                            mArticleListViewModel.checkIfRefreshNeeded();
                        } else {
                            PerformanceManager.getInstance().startSectionLoadTrace(section);
                            mArticleListViewModel.getMoreProvidersForCurrentSection();
                        }

                        // These observers are added after the stored providers so that later feed
                        // updates append to an already filled list.
                        mArticleListViewModel.getFeedStatus().observe(getViewLifecycleOwner(), mFeedStatusObserver);
                        mArticleListViewModel.getRefreshStatus().observe(getViewLifecycleOwner(), mRefreshStatus);
                        mArticleListViewModel.getHomeDeliverySubscription().observe(getViewLifecycleOwner(), (Observer<HomeDeliverySubscription>) subscription -> {
                            if (articleAdapter != null) {
                                articleAdapter.updateHomeDeliverySubscription(subscription);
                            }
                        });
                        mArticleListViewModel.getShowSubscriberOnBoardingMutableLiveData().observe(getViewLifecycleOwner(), (Observer<Boolean>) showSubscriberOnBoarding -> {
                            if (articleAdapter != null) {
                                articleAdapter.notifyItemChanged(0);
                            }
                        });

                    } else {
                        LocalBroadcastUtils.showMessage(ArticleListFragment.this.getActivity(),
                                ((BaseActivity) getActivity()).getTag(),
                                getString(R.string.message_generic_error),
                                getString(R.string.message_error));
                    }
                }
            }

            @Override
            public void onConfigError(VolleyError volleyError) {
                NetworkClient networkClient = NetworkClient.getInstance();
                // An error is shown only when no cached copy of the config response exists.
                if (!networkClient.isCached(ConfigFetcher.getConfigUrl())) {
                    notifyError(volleyError);
                }
            }
        });
    }

    /**
     * Appends one page of providers and shows the list; an empty array changes nothing, so the
     * loading or empty view stays as it was.
     */
    private void addProviders(ListItemProvider[] providers) {
        if (providers.length > 0) {
            int lastItemPosition;
            // The old size is taken before the append so it marks where the new rows start, e.g.
            // 11 rows plus a 5-row page means an insert at 11 of 5 items.
            int size = mProviders.size();
            // use current size as position of next item
            lastItemPosition = size;

            mProviders.addAll(Arrays.asList(providers));

            // Only the first page, or the first page after a reset, lacks the onboarding row, so
            // later pages never shift the insert positions.
            if (!(mProviders.get(0) instanceof SubscriberOnBoardingProvider)) {
                mProviders.add(0, new SubscriberOnBoardingProvider(getBridge()));
            }

            // The adapter is created on the first non-empty page and needs config, which is set
            // before any call here.
            if (articleAdapter == null) {
                articleAdapter = new ArticleAdapter(getActivity(),
                        mProviders,
                        getBridge(),
                        getMarketingTileManager(),
                        config,
                        config.getSections(),
                        section);
                recyclerViewArticles.setAdapter(articleAdapter);
                updateRefreshingStatus();
            } else {

                if (size > 0) {
                    articleAdapter.notifyItemRangeInserted(lastItemPosition, providers.length);
                } else {
                    articleAdapter.notifyDataSetChanged();
                }
            }

            // Load the next page right away if the list still needs more content, once the new rows
            // are laid out (a list that fits the screen cannot be scrolled to ask for it)
            recyclerViewArticles.post(() -> {
                // The null check covers a view destroyed before the posted task runs.
                if (recyclerViewArticles != null && loadMoreScrollListener.shouldLoadMore(recyclerViewArticles)) {
                    loadNextPage();
                }
            });

            loadingView.setVisibility(View.GONE);
            feedEmpty.setVisibility(View.GONE);
            swipeLayoutArticlesRefresh.setVisibility(View.VISIBLE);
            recyclerViewArticles.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page is the position divided by the section page size, e.g. position 23 with size 10
     * gives page 2, which is reported only if no page above 1 has been reported yet. A size of 0
     * or less turns tracking off, and the host activity must implement TrackingDispatcher.
     */
    private void trackSectionPagination(int lastVisibleItemPosition) {
        if (isFragmentVisible()) {
            if (section.getPageSize() > 0) {
                int newTrackedPage = lastVisibleItemPosition / section.getPageSize();
                if (newTrackedPage > mLastTrackedPage) {
                    TrackingDispatcher trackingDispatcher = (TrackingDispatcher) getActivity();
                    trackingDispatcher.trackVPIArticleListPagination(newTrackedPage, section);
                    mLastTrackedPage = newTrackedPage;
                }
            }
        }
    }

    private void setupSwipeRefreshLayout(Section categoryToDraw) {
        // The four spinner colours alternate between the section's category and highlight colours.
        swipeLayoutArticlesRefresh.setColorSchemeColors(categoryToDraw.getCategoryHexColor(),
                categoryToDraw.getHighlightHexColor(),
                categoryToDraw.getCategoryHexColor(),
                categoryToDraw.getHighlightHexColor());

        swipeLayoutArticlesRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is only asked for while the fragment is attached to an activity.
                if (getActivity() != null) {
                    mArticleListViewModel.refresh();
                }
            }
        });
    }

    private void hideRefreshLayoutIfValid() {
        if (swipeLayoutArticlesRefresh != null && swipeLayoutArticlesRefresh.isRefreshing()) {
            swipeLayoutArticlesRefresh.setRefreshing(false);
        }
    }

    private void updateRefreshingStatus() {
        hideRefreshLayoutIfValid();
    }

    private void insertLoadingProgressBar() {
        // Posting runs the insert after any pending layout pass, and the checks make sure it still
        // adds at most one progress row and only once an adapter exists.
        recyclerViewArticles.post(new Runnable() {
            @Override
            public void run() {
                if (articleAdapter != null && mProgressProvider == null) {
                    int position = mProviders.size();
                    mProgressProvider = new ProgressProvider();
                    mProviders.add(mProgressProvider);
                    articleAdapter.notifyItemInserted(position);
                }
            }
        });

    }

    private void removeLoadingProgressBar() {

        Log.i(TAG, "removeLoadingProgressBar: ");
        if (mProgressProvider != null) {
            Log.i(TAG, "removeLoadingProgressBar: removing");
            // The index is read before the removal so the adapter can be told which position
            // disappeared.
            int position = mProviders.indexOf(mProgressProvider);
            mProviders.remove(mProgressProvider);
            articleAdapter.notifyItemRemoved(position);
            mProgressProvider = null;
        }
    }


    @Override
    protected void loadNextPage() {
        mArticleListViewModel.getMoreProvidersForCurrentSection();
    }

    private void notifyArticleAdapterDataChanged() {
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void clearArticleList() {
        if (mProviders != null) {
            mProviders.clear();
        }
        if (articles != null) {
            articles.clear();
        }
        notifyArticleAdapterDataChanged();
    }
}
