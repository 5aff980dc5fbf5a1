/*
 * Base for fragments that show one section's articles in a vertical RecyclerView, with page
 * fetching and list contents left to subclasses. The section comes from the arguments in onCreate.
 * onCreateView inflates the subclass layout and binds the views, then onViewCreated gets the view
 * models and configures the list, so list setup relies on views already bound. The
 * InfiniteOnScrollListener's onLoadMore calls the subclass's loadNextPage. onStop stores the first
 * visible position and pixel offset in a fragment-scoped view model, and scrollToLastSavedPosition
 * reads them back.
 */
package ie.brisavia.fragment;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.VolleyError;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.BaseActivity;
import ie.brisavia.adapter.ArticleAdapter;
import ie.brisavia.interfaze.AdManager;
import ie.brisavia.interfaze.TrackingDispatcher;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager;
import ie.brisavia.util.ErrorMapper;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.viewmodel.ArticleListViewModel;
import ie.brisavia.viewmodel.BrisaViaViewModel;
import ie.brisavia.widget.InfiniteOnScrollListener;

import java.util.ArrayList;

public abstract class AbstractArticleListFragment extends BaseFragment {
    /**
     * Arguments key under which callers put the Section; read back in onCreate.
     */
    protected static final String BUNDLE_KEY_SECTION = "section";

    // - VIEW MODELS
    protected AppStateManager mAppStateManager;
    protected ArticleListViewModel mArticleListViewModel;

    // - DATA
    protected Section section;
    protected ArrayList<Article> articles = new ArrayList<>();

    // - VIEW AND UI
    protected ViewGroup layoutRoot;
    protected RecyclerView recyclerViewArticles;
    protected ArticleAdapter articleAdapter;
    protected InfiniteOnScrollListener loadMoreScrollListener;

    protected abstract void clearArticleList();

    protected abstract int getLayoutResource();
    protected abstract void loadNextPage();

    public AbstractArticleListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments section stays null, and that null is later passed on to tracking
            // and the bottom-ad update.
            section = (Section) bundle.get(BUNDLE_KEY_SECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        initUIReferences(rootView);

        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;

            LayoutTransition transition = parent.getLayoutTransition();
            if (transition != null) {
                // Keeps the root's own layout transition from also animating its ancestors when
                // its children change.
                transition.setAnimateParentHierarchy(false);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here, after onCreateView, because setupRecyclerViewArticlesBasics uses
        // recyclerViewArticles bound by initUIReferences.
        setupViewModels();
        setupRecyclerViewArticlesBasics();
    }

    @Override
    public void onStop() {
        // Saves position and offset before stopping; the fragment-scoped view model outlives the
        // view, so scrollToLastSavedPosition can later put the list back where it was.
        mArticleListViewModel.saveProvidersPositionAndOffset(getArticleFirstVisibleItem(), calculateCurrentVerticalScroll());
        super.onStop();
    }

    @Override
    public void scrollToTop() {
        if (recyclerViewArticles != null) {
            recyclerViewArticles.scrollToPosition(0);
        }
    }

    private void setupViewModels() {
        // Scoped to this fragment, so each list keeps its own saved scroll state.
        // BrisaViaViewModel is scoped to the activity and shared.
        mArticleListViewModel = new ViewModelProvider(this).get(ArticleListViewModel.class);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        // The activity-scoped model is used only for this one check and is not kept in a field.
        BrisaViaViewModel sectionListViewModel = provider.get(BrisaViaViewModel.class);
        sectionListViewModel.checkGracePeriodErrorNeedsShown();
        mAppStateManager = AppStateManager.getInstance();
    }

    private void initUIReferences(View view) {
        // Both ids are expected in every layout returned by getLayoutResource.
        layoutRoot = view.findViewById(R.id.layout_root);
        recyclerViewArticles = view.findViewById(R.id.recyclerView_articles);
    }

    protected void notifyError(VolleyError error) {
        // The activity must be a BaseActivity, since its tag addresses the message; the progress
        // dialog is hidden first.
        LocalBroadcastUtils.hideProgressDialog(getActivity());
        LocalBroadcastUtils.showMessage(getActivity(), ((BaseActivity) getActivity()).getTag(),
                ErrorMapper.getErrorMessage(error, getActivity()), getString(R.string.message_error));
    }

    protected void setupRecyclerViewArticlesBasics() {
        LinearLayoutManager layoutManager = new ArticleListLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Disable animation change when the same item is dismissed. (even if the contents changes)
        RecyclerView.ItemAnimator itemAnimator = recyclerViewArticles.getItemAnimator();
        // Turning change animations off makes an item whose content updates rebind in place
        // instead of crossfading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        recyclerViewArticles.setLayoutManager(layoutManager);
        recyclerViewArticles.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Tells RecyclerView that adapter changes never resize the list view itself, so it can
        // skip a full relayout.
        recyclerViewArticles.setHasFixedSize(true);
        loadMoreScrollListener = new InfiniteOnScrollListener() {
            @Override
            protected void onLoadMore() {
                // Paging is delegated: the subclass decides how the next page is fetched and
                // appended.
                loadNextPage();
            }
        };
        recyclerViewArticles.addOnScrollListener(loadMoreScrollListener);
    }

    /**
     * Restores the pair saved in onStop. Example: position 5 with offset -30 puts item 5 with its
     * top 30 px above the list's top edge, as it was.
     */
    protected void scrollToLastSavedPosition() {
        ((LinearLayoutManager) recyclerViewArticles.getLayoutManager()).
                scrollToPositionWithOffset(mArticleListViewModel.getFirstVisibleItem(),
                        mArticleListViewModel.getVerticalOffset());
    }

    private int getArticleFirstVisibleItem() {
        // Defaults to 0 when the list has no children, whether empty or not laid out yet, so such
        // a list restores to the top.
        int firstIndex = 0;

        if (recyclerViewArticles != null && recyclerViewArticles.getChildCount() > 0) {
            firstIndex = ((LinearLayoutManager)recyclerViewArticles.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return firstIndex;
    }

    private int calculateCurrentVerticalScroll() {
        int top = 0;
        if (recyclerViewArticles != null && recyclerViewArticles.getChildCount() > 0) {
            View firstVisibleView = recyclerViewArticles.getChildAt(0);
            if (firstVisibleView != null) {
                // Offset of the first child from the padded top edge. Example: child top 40 px
                // with padding 16 px gives 24; a child half scrolled out with top -30 and no
                // padding gives -30.
                top = firstVisibleView.getTop() - recyclerViewArticles.getPaddingTop();
            }
        }
        return top;
    }

    /**
     * Section tracking runs only if the parent pager reports this fragment as selected, while
     * Glitr view tracking and the bottom-ad update run on every call.
     */
    void pageSelected() {
        trackShowSectionIfVisible();
        GlitrAnalyticsManager.getInstance().trackView(section, mAppStateManager.getAppSectionsConfig().getValue());
        ((AdManager) requireActivity()).updateBottomAd(section, null);
    }

    protected boolean isFragmentVisible() {
        // Stays false unless the parent is a SectionViewPagerFragment that reports this fragment
        // as selected.
        boolean isVisible = false;
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SectionViewPagerFragment) {
            isVisible = ((SectionViewPagerFragment) parentFragment).isFragmentSelected(this);
        }
        return isVisible;
    }

    protected void trackShowSectionIfVisible() {
        if (isFragmentVisible()) {
            ((TrackingDispatcher) requireActivity()).trackShowSections(section);
            ((TrackingDispatcher) requireActivity()).trackSectionListState(section);
        }
    }
}
