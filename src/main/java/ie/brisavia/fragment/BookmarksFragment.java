/*
 * Lists saved bookmarks, with a spinner that filters them by section. setupLayout waits for the
 * general config and then reads the bookmarks from BookmarkManager. With no bookmarks it shows the
 * unavailable group and a show-me-how button; otherwise it builds the filter options from the
 * bookmarks' categories and restores the last filter saved in the view model. Each filter
 * selection rebuilds the item providers and sets a new adapter on the recycler view. The articles,
 * section, view model, adapter and recycler view fields used here come from
 * AbstractArticleListFragment.
 */
package ie.brisavia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.android.volley.VolleyError;

import ie.independent.sundayworld.R;
import ie.brisavia.adapter.ArticleAdapter;
import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.manager.config.ConfigFetcher;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.BookmarkFilter;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.ArticleList;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarksFragment extends AbstractArticleListFragment
{

    public static final String TAG = "BookmarksFragment";

    private TextView emptyLabel;

    private Spinner filterBySpinner;

    private Button showMeHowButton;

    /**
     * Exactly one of the two groups is made visible, depending on whether any bookmarks were read.
     */
    private Group mBookmarksAvailableGroup;

    private Group mBookmarksUnavailableGroup;

    /**
     * Index of the "All" option, which setupBookmarkFilterOptions always adds first.
     */
    private static final int OPTION_ALL = 0;

    private int sectionColor;

    private ArrayList<Section> allSections;

    /**
     * The config sections from the latest callback, handed on to every item provider and to the
     * adapter.
     */
    private Sections sections;

    public static BookmarksFragment newInstance(Section section)
    {
        Bundle args = new Bundle();
        args.putParcelable("section", section);
        BookmarksFragment fragment = new BookmarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getViewReferences(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupLayout();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume asks the host, through the bridge, to show the main toolbar and the
        // favourites control.
        getBridge().setMainToolbarVisible(true);
        getBridge().setFavouritesVisible(true);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_bookmarks;
    }

    private void getViewReferences(View view)
    {
        // The view references stay null if the superclass returns no view.
        if (view != null) {
            filterBySpinner = (Spinner) view.findViewById(R.id.spinner_filterBy);
            emptyLabel = (TextView) view.findViewById(R.id.textview_no_bookmarks);
            showMeHowButton = (Button) view.findViewById(R.id.show_me_button);
            mBookmarksAvailableGroup = (Group) view.findViewById(R.id.clgBookmarksAvailable);
            mBookmarksUnavailableGroup = (Group) view.findViewById(R.id.clgBookmarksUnavailable);
        }
    }

    private void setupLayout()
    {
        // The progress dialog stays up until the asynchronous config callback arrives.
        LocalBroadcastUtils.showProgressDialog(getActivity());
        GeneralConfigManager configManager = GeneralConfigManager.getInstance(getActivity().getApplicationContext());
        configManager.getConfig(new GeneralConfigManager.ConfigListener()
        {
            @Override
            public void onConfigObtained(Sections sections, GeneralConfig.ArticleTemplates articleTemplates, ArrayList<Snippet> snippets)
            {
                BookmarksFragment.this.sections = sections;
                LocalBroadcastUtils.hideProgressDialog(getActivity());
                // Everything after this check uses views and the activity, which are only usable
                // while the fragment is added.
                if (!isAdded()) {
                    return;
                }

                allSections = sections.getSections();
                // The application colour is turned into a hex string and parsed; parseColor throws
                // on a string it cannot read.
                sectionColor = Color.parseColor(ColorUtils.getHexColor(sections.getApplicationColor()));
                mArticleListViewModel.setCurrentSectionInfo(section, sections);
                //Get the saved bookmarks and use them as the list of articles.
                ArticleList bookmarks = BookmarkManager.readBookmarks(getActivity().getApplicationContext());
                if (bookmarks == null || Utils.isArrayListEmpty(bookmarks.getArticles())) {
                    // An empty list rather than null keeps clearArticleList and the filter code
                    // working on a real list.
                    articles = new ArrayList<>();
                    mBookmarksAvailableGroup.setVisibility(View.GONE);
                    mBookmarksUnavailableGroup.setVisibility(View.VISIBLE);
                    setupShowMeHowClickListener();
                }
                else {
                    articles = bookmarks.getArticles();
                    // The list itself is built by the spinner's selection listener, not here.
                    setupFilterBySpinner();
                    scrollToLastSavedPosition();
                }
            }

            @Override
            public void onConfigError(VolleyError volleyError)
            {
                // The error is shown only when the config cannot be served from the network
                // client's cache.
                if (!NetworkClient.getInstance().isCached(ConfigFetcher.getConfigUrl())) { //only display error if we can't get from cache
                    notifyError(volleyError);
                }
            }
        });

    }

    private void setupShowMeHowClickListener()
    {
        showMeHowButton.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                getBridge().openFeatureTips(3);
            }
        });
    }

    private void setupRecyclerViewBookmarks(ArrayList<Article> filteredList)
    {
        ArrayList<ListItemProvider> itemList = new ArrayList<>();
        // Input order is kept; native articles get a sponsored provider and all others a plain
        // article provider.
        for (int i = 0; i < filteredList.size(); i++) {
            Article article = filteredList.get(i);
            if (article.isNative()) {
                itemList.add(new SponsoredArticleProvider(null, section, sections, null, article));
            }
            else {
                itemList.add(new ArticleProvider(article, false, section, sections));
            }

        }
        createAndSetBookmarksAdapter(allSections, itemList, section);
    }

    private void createAndSetBookmarksAdapter(ArrayList<Section> sections, ArrayList<ListItemProvider> itemList, Section section)
    {
        // A new adapter is built for every filter change, receiving both the config sections and
        // the list of all sections.
        articleAdapter = new ArticleAdapter(getActivity(), itemList, getBridge(), getMarketingTileManager(), this.sections, sections, section);
        recyclerViewArticles.setAdapter(articleAdapter);
    }

    private ArrayList<BookmarkFilter> setupFilterBySpinner()
    {
        // Categories are worked out from the bookmarked articles against all configured sections.
        HashMap<String, String> categoryMap = BookmarkManager.getBookmarkCategories(allSections, articles);
        final ArrayList<BookmarkFilter> filterOptions = new ArrayList<>();
        setupBookmarkFilterOptions(categoryMap, filterOptions);
        // Falls back to OPTION_ALL when the saved filter is no longer among the options.
        int firstSelection = getFirstSelectionFromLastConfig(filterOptions, OPTION_ALL);
        createAndSetFilterBySpinnerAdapter(filterOptions);
        setupFilterBySpinnerSelectionListener(filterOptions);
        // The listener is set just before this call, so once the spinner reports the selection it
        // builds the list for the restored filter; false turns off the selection animation.
        filterBySpinner.setSelection(firstSelection, false);
        return filterOptions;
    }

    private void createAndSetFilterBySpinnerAdapter(ArrayList<BookmarkFilter> filterOptions)
    {
        ArrayAdapter<BookmarkFilter> filterBySpinnerAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.layout_bookmark_selector, filterOptions);
        filterBySpinnerAdapter.setDropDownViewResource(R.layout.layout_bookmark_dropdown);
        filterBySpinner.setAdapter(filterBySpinnerAdapter);
    }

    private void setupFilterBySpinnerSelectionListener(final ArrayList<BookmarkFilter> filterOptions)
    {
        filterBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The callback can arrive after the fragment is detached, and getString needs an
                // attached fragment.
                if (BookmarksFragment.this.isAdded()) {
                    String category = filterOptions.get(position).getCategoryName();
                    // The "All" entry is recognised by its label text, not by its position.
                    if (getString(R.string.label_all_bookmarks).equals(category)) { // display all bookmarks
                        setupRecyclerViewBookmarks(articles);
                        articleAdapter.notifyDataSetChanged();
                        // The label is saved, and it matches again on restore because the "All"
                        // option was built with the label in both fields.
                        mArticleListViewModel.setLastBookmarkSection(getString(R.string.label_all_bookmarks));
                    }
                    else { // display bookmarks for the selected category
                        String sectionId = filterOptions.get(position).getSectionId();
                        // The bookmarks are narrowed to those belonging to the chosen section id.
                        ArrayList<Article> filteredList = ArticleUtils.filterBySection(articles, sectionId, allSections);
                        setupRecyclerViewBookmarks(filteredList);
                        articleAdapter.notifyDataSetChanged();
                        mArticleListViewModel.setLastBookmarkSection(sectionId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * The bookmarks are read in one go, so there is no next page to load.
     */
    @Override
    protected void loadNextPage()
    {

    }

    /**
     * The first option whose section id equals the saved one wins; for example, if the saved
     * section no longer has any bookmarks, no option matches and 0 is returned.
     */
    private int getFirstSelectionFromLastConfig(ArrayList<BookmarkFilter> filterOptions, int firstSelection)
    {
        for (int i = 0; i < filterOptions.size(); i++) {
            if (filterOptions.get(i).getSectionId().equals(mArticleListViewModel.getLastBookmarkSection())) {
                firstSelection = i;
                break;
            }
        }
        return firstSelection;
    }

    private void setupBookmarkFilterOptions(HashMap<String, String> categoryMap, ArrayList<BookmarkFilter> filterOptions)
    {
        // The "All" entry always sits at index 0; the others follow HashMap order, which is not
        // fixed.
        filterOptions.add(new BookmarkFilter(getString(R.string.label_all_bookmarks), getString(R.string.label_all_bookmarks)));
        for (String name : categoryMap.keySet()) {
            // A map entry is skipped when its value equals the category name of an option already
            // in the list.
            if (!alreadyAdded(categoryMap.get(name), filterOptions)) {
                filterOptions.add(new BookmarkFilter(name, categoryMap.get(name)));
            }
        }
    }

    private boolean alreadyAdded(String section, ArrayList<BookmarkFilter> filterOptions)
    {
        for (int i = 0; i < filterOptions.size(); i++) {
            if (filterOptions.get(i).getCategoryName().equals(section)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getLocalTag()
    {
        return TAG;
    }

    @Override
    protected void clearArticleList()
    {
        if (articles != null) {
            // The list is cleared in place, so the adapter that holds it sees the change when it
            // is notified.
            articles.clear();
        }
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }
}
