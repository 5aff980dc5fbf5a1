/*
 * Shows a swipeable pager of articles taken from an activity-scoped view model, and keeps an
 * article toolbar in step with the page on screen. onCreate reads the arguments that getBundle
 * packs, onCreateView binds the pager and toolbar, and onViewCreated builds the item list and then
 * the adapter, in that order. Each page change updates currentIndex, tells the article child
 * fragments which one is selected, and refreshes the toolbar's article and bookmark state. goBack
 * and scrollToTop are passed on to the article fragment at the current position.
 */
package ie.brisavia.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import ie.independent.sundayworld.R;
import ie.brisavia.adapter.ArticleFragmentAdapter;
import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.datastructure.ArticleNavigatorTypedItem;
import ie.brisavia.viewmodel.ArticleNavigatorViewModel;
import ie.brisavia.widget.ArticleToolbar;
import ie.brisavia.widget.CustomViewPager;

import java.util.ArrayList;

public class ArticlesNavigatorFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{

    public static final String TAG = "ArticlesNavigatorFragment";

    /**
     * Key names shared by getBundle and retrieveBundleParameters, so the two must stay in
     * agreement.
     */
    private static final String BUNDLE_KEY_FIRST_SELECTION = "first_selection";

    private static final String BUNDLE_KEY_SECTION_COLOR = "section_color";

    private static final String BUNDLE_KEY_SECTION_NAME = "section_name";

    private static final String BUNDLE_KEY_CURRENT_SECTION = "current_section";

    /**
     * Typed items backing the pager; null until onViewCreated runs, which is why isArticle checks
     * for null.
     */
    private ArrayList<ArticleNavigatorTypedItem> items;

    private ArticleFragmentAdapter fragmentAdapter;

    private ArticleToolbar mToolbar;

    private CustomViewPager viewPagerArticles;

    /**
     * Starts as the first selection from the arguments and afterwards follows onPageSelected.
     */
    private int currentIndex;

    private int sectionColor;

    private String sectionName;

    /**
     * Stays null when the arguments carry no section.
     */
    private Section currentSection;

    /**
     * For example, newInstance(2, color, "News", section) opens on item 2 once the list has been
     * loaded in onViewCreated.
     */
    public static ArticlesNavigatorFragment newInstance(int firstSelectionPosition, int sectionColor, String sectionName, Section section)
    {
        ArticlesNavigatorFragment articlesNavigatorFragment = new ArticlesNavigatorFragment();
        articlesNavigatorFragment.setArguments(getBundle(firstSelectionPosition, sectionColor, sectionName, section));
        return articlesNavigatorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments are read before the view exists, so sectionName is already set when
        // initUIComponents passes it to the toolbar.
        retrieveBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_articles_navigator, container, false);
        initUIComponents(view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (viewPagerArticles != null) {
            // Detaches this fragment from the pager of the destroyed view; setupViewPagerArticles
            // registers it again on the new pager.
            viewPagerArticles.clearOnPageChangeListeners();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the list is whatever the launching screen stored in the
        // shared view model.
        ArticleNavigatorViewModel viewModel = new ViewModelProvider(requireActivity()).get(ArticleNavigatorViewModel.class);
        ArrayList<Article> articlesForNavigation = viewModel.getArticleList();
        // The items must be built before setupViewPagerArticles reads them at currentIndex.
        insertArticles(articlesForNavigation);
        setupViewPagerArticles();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Updated first so that getCurrentArticle and isFragmentSelected already refer to the new
        // page.
        currentIndex = position;
        if (isArticle(position)) {
            Article article = (Article) items.get(position);
            if (article != null) {
                // The adapter may not have created the child at this position yet; in that case
                // the selection marks are skipped.
                SingleArticleFragment articleFragment = (SingleArticleFragment) fragmentAdapter.getFragment(position);
                if (articleFragment != null) {
                    markArticleFragmentSelected(position, articleFragment);
                }
            }
            // Article pages show the toolbar and every other item type hides it.
            mToolbar.show();

            mToolbar.setArticle(article);
            // The bookmark flag is read again on each page so the toolbar matches the stored
            // bookmarks.
            boolean isBookmarked = BookmarkManager.findBookmarkById(getContext(), article.getId());
            mToolbar.setBookmarked(isBookmarked);
        }
        else {
            mToolbar.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public boolean goBack()
    {
        // Uses the pager's own current item rather than currentIndex.
        int currentItem = viewPagerArticles.getCurrentItem();
        if (isArticleFragment(currentItem)) {
            // Returns the child's answer; false means the back press was not handled here.
            return ((SingleArticleFragment) fragmentAdapter.getFragment(currentItem)).goBack();
        }
        return false;
    }

    @Override
    public void scrollToTop()
    {
        if (isArticleFragment(currentIndex)) {
            ((SingleArticleFragment) fragmentAdapter.getFragment(currentIndex)).scrollToTop();
        }
    }

    @Override
    public String getLocalTag()
    {
        return TAG;
    }

    private void markArticleFragmentSelected(int selectedIndex, SingleArticleFragment articleFragment)
    {
        // Every other article child is told it is no longer selected before the chosen one gets
        // pageSelected.
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            Fragment fragment = fragmentAdapter.getFragment(i);
            if (fragment instanceof SingleArticleFragment && selectedIndex != i) {
                SingleArticleFragment article = (SingleArticleFragment) fragment;
                article.pageNoLongerSelected();
            }
        }
        articleFragment.pageSelected();
    }

    public void openReadMoreArticle(String articleId)
    {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNavigatorItemType() == ArticleNavigatorTypedItem.ItemType.ARTICLE) {
                if (((Article) items.get(i)).getId().equals(articleId)) {
                    // Smooth-scrolls to each item whose id matches, which goes through
                    // onPageSelected; if an id appears twice, the last match is where the pager
                    // ends up.
                    viewPagerArticles.setCurrentItem(i, true);
                }
            }
        }
    }

    @NonNull
    public static Bundle getBundle(int firstSelection, int sectionColor, String sectionName, Section currentSection)
    {
        Bundle bundle = new Bundle();
        // A null section is stored as null, and retrieveBundleParameters then leaves
        // currentSection unset.
        bundle.putInt(BUNDLE_KEY_FIRST_SELECTION, firstSelection);
        bundle.putInt(BUNDLE_KEY_SECTION_COLOR, sectionColor);
        bundle.putString(BUNDLE_KEY_SECTION_NAME, sectionName);
        bundle.putParcelable(BUNDLE_KEY_CURRENT_SECTION, currentSection);
        return bundle;
    }

    private void retrieveBundleParameters()
    {
        Bundle arguments = getArguments();
        // The arguments must have been set by newInstance or getBundle, because they are read
        // without a null check.
        Section section = getArguments().getParcelable(BUNDLE_KEY_CURRENT_SECTION);
        if ( section != null ) {
            currentSection = section;
        }
        // Missing int keys read as 0, so the pager would open on the first item.
        currentIndex = arguments.getInt(BUNDLE_KEY_FIRST_SELECTION);
        sectionColor = arguments.getInt(BUNDLE_KEY_SECTION_COLOR);
        sectionName = arguments.getString(BUNDLE_KEY_SECTION_NAME);
    }

    private void initUIComponents(View view)
    {
        viewPagerArticles = (CustomViewPager) view.findViewById(R.id.viewPager_articles);
        // The toolbar wraps the app bar layout and keeps a reference to this fragment.
        mToolbar = new ArticleToolbar((AppBarLayout) view.findViewById(R.id.abl_single_article),this);
        mToolbar.setBackTitle(sectionName);
    }

    private void insertArticles(ArrayList<Article> articlesList)
    {
        // A fresh list on each call; a null input gives an empty list, so isArticle returns false
        // and no toolbar article is set.
        items = new ArrayList<>();
        if (articlesList != null) {
            items.addAll(articlesList);
        }
    }

    private void setupViewPagerArticles()
    {
        Article article = null;

        // initializing toolbar
        if (isArticle(currentIndex)) {
            // The article at the first selection seeds both the adapter and the toolbar.
            article = (Article) items.get(currentIndex);
        }

        // The adapter is built once per fragment instance and reused when the view is recreated.
        if (fragmentAdapter == null) {
            fragmentAdapter = new ArticleFragmentAdapter(getChildFragmentManager(), items, sectionColor, currentSection, article);
        }
        viewPagerArticles.setAdapter(fragmentAdapter);
        // The listener is added only after this call, so the initial page never reaches
        // onPageSelected; that is why the toolbar is set up by hand below.
        viewPagerArticles.setCurrentItem(currentIndex);
        viewPagerArticles.addOnPageChangeListener(this);

        if (article != null) {
            mToolbar.setArticle(article);
            boolean isBookmarked = BookmarkManager.findBookmarkById(getContext(), article.getId());
            mToolbar.setBookmarked(isBookmarked);
        }
    }

    public Article getCurrentArticle()
    {
        // Tests the child fragment type rather than the item type, and returns null for any other
        // kind of page.
        if (isArticleFragment(currentIndex)) {
            return (Article) items.get(currentIndex);
        }
        return null;
    }

    public int getSectionColor()
    {
        return sectionColor;
    }

    private boolean isArticleFragment(int index)
    {
        // False when no fragment exists yet at the index, because instanceof rejects null.
        return fragmentAdapter.getFragment(index) instanceof SingleArticleFragment;
    }

    private boolean isArticle(int index)
    {
        // For a non-empty list, the index must be within range, since get is called without a
        // bounds check.
        return items != null && !items.isEmpty() &&
                items.get(index) != null && items.get(index).getNavigatorItemType() == ArticleNavigatorTypedItem.ItemType.ARTICLE;
    }

    public void enable()
    {
        // Paging and toolbar visibility are switched on and off together.
        viewPagerArticles.enable();
        mToolbar.show();
    }

    public void disable()
    {
        viewPagerArticles.disable();
        mToolbar.hide();
    }

    public boolean isFragmentSelected(Fragment fragment)
    {
        // Compares by identity with the child at currentIndex.
        return fragmentAdapter.getFragment(currentIndex) == fragment;
    }
}
