/*
 * Builds one SingleArticleFragment per article for a ViewPager and gives each the next three
 * articles, wrapping to the start, as read-more suggestions. Fragments made in getItem are kept by
 * position in a SparseArray until destroyItem drops them and removes them from their
 * FragmentManager; getFragment reads from that array. A Preload load trace starts for each
 * fragment built, except the first build of the article the user picked.
 */
package ie.brisavia.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ie.brisavia.UtilsKt;
import ie.brisavia.fragment.BaseFragment;
import ie.brisavia.fragment.SingleArticleFragment;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.datastructure.ArticleNavigatorTypedItem;

import java.util.ArrayList;

public class ArticleFragmentAdapter extends FragmentPagerAdapter {

    public static final String TAG = "ArticleFragmentAdapter";
    /**
     * Holds only the fragments between getItem and destroyItem, so getFragment returns null for
     * pages outside that window.
     */
    private SparseArray<BaseFragment> activeFragments;
    private ArrayList<ArticleNavigatorTypedItem> items;
    private Section currentSection;
    private int sectionColor;
    /**
     * Compared by reference in getItem and cleared after the first match, so only the first build
     * of that exact object skips the Preload trace.
     */
    private Article firstSelectedArticle = null;

    public ArticleFragmentAdapter(FragmentManager fm, ArrayList<ArticleNavigatorTypedItem> items, int sectionColor, Section currentSection, Article firstSelectedArticle) {
        super(fm);
        this.items = items;
        activeFragments = new SparseArray<>();
        this.sectionColor = sectionColor;
        this.currentSection = currentSection;
        this.firstSelectedArticle = firstSelectedArticle;
    }

    @Override
    public Fragment getItem(int position) {
        // Pass the next 3 articles (wrapping around) as read-more articles
        @NonNull ArrayList<Article> readMoreArticles = initReadMoreArticlesIfValid(position);
        // Each entry is cast to Article, so every item must be an Article.
        Article article = (Article) items.get(position);
        // The third argument is true only when no fragment is being tracked yet.
        SingleArticleFragment fragment = SingleArticleFragment.newInstance(article, sectionColor, activeFragments.size() == 0, false, false,
                readMoreArticles, false, PushAndDeepLinkUtils.OpenType.DEFAULT, null, null, UtilsKt.isUrlFromNewFeed(article.getUrl()));
        this.activeFragments.put(position, fragment);
        if (article == firstSelectedArticle)
            firstSelectedArticle = null; // we have just preloaded the selected article
        else
            PerformanceManager.getInstance().startArticleLoadTrace(article.getId(), "Preload");
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Frees the slot, so getFragment stops returning a fragment the pager has released.
        if (this.activeFragments.get(position) != null)
            this.activeFragments.remove(position);
        Fragment fragment = (Fragment) object;
        FragmentManager manager = fragment.getFragmentManager();
        // A fragment with no manager is left alone. commitAllowingStateLoss lets the removal go
        // ahead even after the manager's state has been saved.
        if (manager != null)
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public Fragment getFragment(int position) {
        return this.activeFragments.get(position);
    }


    @NonNull
    private ArrayList<Article> initReadMoreArticlesIfValid(int position) {
        ArrayList<Article> readMoreArticles = new ArrayList<>();
        // With fewer than four items an empty list is returned, because three articles other than
        // the current one are needed.
        if (items.size() >= 4) {
            if (position == items.size() - 3) { // If current is at index 3 from end
                readMoreArticles.add((Article) items.get(position + 1));
                readMoreArticles.add((Article) items.get(position + 2));
                readMoreArticles.add((Article) items.get(0));
            } else if (position == items.size() - 2) { // If current is at index 2 from end
                readMoreArticles.add((Article) items.get(position + 1));
                readMoreArticles.add((Article) items.get(0));
                readMoreArticles.add((Article) items.get(1));
            } else if (position == items.size() - 1) { // If current is at last index
                readMoreArticles.add((Article) items.get(0));
                readMoreArticles.add((Article) items.get(1));
                readMoreArticles.add((Article) items.get(2));
            } else {
                // Other
                readMoreArticles.add((Article) items.get(position + 1));
                readMoreArticles.add((Article) items.get(position + 2));
                readMoreArticles.add((Article) items.get(position + 3));
            }
        }
        return readMoreArticles;
    }
}
