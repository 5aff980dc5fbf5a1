/*
 * Prepares article lists for display. It drops articles repeated within a fetched list or already
 * shown, pulls articles back out of list providers, finds an article's index, and decides whether
 * a widget falls inside its display window. Deduplication compares articles by id, but
 * findArticlePosition compares by reference, so a match there needs the same Article instance, as
 * found in a list filled by extractArticlesFromList from those providers. Every method is static
 * and the class keeps no mutable state.
 */
package ie.brisavia.util;

import android.text.TextUtils;

import ie.brisavia.model.Widget;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ArticleListUtils {

    private static final String TAG = "ArticleListUtils";

    /**
     * Purpose: Returns article list that can safely be transformed to queue of list items
     */
    public static ArrayList<Article> normalizeArticleList(ArrayList<Article> articles, Section section) {
        ArrayList<Article> normalizedArticles = new ArrayList<Article>();
        ArrayList<String> filteredArticleIds = new ArrayList<String>();

        if (Utils.isArrayListEmpty(articles)) {
            return normalizedArticles;
        }

        // Keeps the first occurrence of each id, in input order; with deduplication disabled (flag
        // 1) every article is kept. For example, ids A, B, A give A, B, or A, B, A when disabled.
        // Because of the short-circuit, section is read only for a repeated id. Each id lookup
        // scans a list, so the loop is quadratic in list size.
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);

            if (isArticleNotPresentInList(section, article, filteredArticleIds) || section.getDisableDeduplication() == 1) {
                normalizedArticles.add(article);
                filteredArticleIds.add(article.getId());
            }
        }

        return normalizedArticles;
    }

    /**
     * Purpose: remove articles from article list that are already present on the list
     */
    public static ArrayList<Article> deduplicateArticles(ArrayList<Article> articlesFromRestService, ArrayList<ListItemProvider> list, Section section) {
        // The flag is true when there is nothing to compare against, meaning either list is null
        // or empty. In that case, as with deduplication disabled, the input list itself is
        // returned, which may be null. section is read first and must not be null.
        boolean deduplicationRequired = (articlesFromRestService == null || articlesFromRestService.size() == 0 || list == null || list.size() == 0);
        if (section.getDisableDeduplication() == 1 || deduplicationRequired) {
            return articlesFromRestService;
        }

        ArrayList<Article> deduplicatedArticles = new ArrayList<>();

        for (Article article : articlesFromRestService) {
            boolean shouldBeIncluded = true;

            // Only ArticleProvider entries are compared, so an article already shown through
            // another provider type, such as a sponsored one, is not removed. For example, new A,
            // B checked against a shown B gives A.
            for (ListItemProvider provider : list) {
                if (provider instanceof ArticleProvider) {
                    Article providedArticle = ((ArticleProvider) provider).getArticle();
                    if (providedArticle != null && article.getId().equals(providedArticle.getId())) {
                        shouldBeIncluded = false;
                        break;
                    }
                }
            }

            if (shouldBeIncluded) {
                deduplicatedArticles.add(article);
            }
        }

        return deduplicatedArticles;
    }

    /**
     * Purpose: Extracts articles from providers (preserves order)
     */
    public static void extractArticlesFromList(ArrayList<Article> outputList, Collection<ListItemProvider> providers, boolean excludeSponsored) {
        // The caller's list is cleared and refilled, so its earlier contents are lost and the same
        // list can be reused across calls.
        outputList.clear();

        for (ListItemProvider provider : providers) {
            Article article = null;

            if (provider instanceof ArticleProvider) {
                article = ((ArticleProvider) provider).getArticle();
            } else if (!excludeSponsored && provider instanceof SponsoredArticleProvider) {
                article = ((SponsoredArticleProvider) provider).getArticle();
            }

            // Competition articles are never extracted, and sponsored articles are extracted only
            // when excludeSponsored is false.
            if (article != null && !article.isCompetitionArticle()) {
                outputList.add(article);
            }
        }
    }

    /**
     * Purpose: Find base position that will be displayed in article view
     */
    public static int findArticlePosition(ArrayList<Article> articlesContainerList, Article article) {
        // The match uses reference equality, so a different Article object with the same id is not
        // found. A missing article returns 0, the same result as one at the first index.
        int position = 0;
        for (int i = 0; i < articlesContainerList.size(); i++) {
            if (articlesContainerList.get(i) == article) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Purpose: Checks if article should be displayed on list
     */
    private static boolean isArticleNotPresentInList(Section section, Article article, ArrayList<String> ids) {
        // A linear scan of the ids collected so far.
        return !ids.contains(article.getId());
    }

    /**
     * Purpose: Checks if widget is within time bounds required to be displayed; dates from the provider model
     *          take precedence over the widget's own dates. Without usable dates the widget is displayed.
     */
    public static boolean shouldDisplayWidget(WidgetProviderModel model, Widget widget) {
        if (widget == null) return false;
        String widgetStartDate = model.getStartDate() != null ? model.getStartDate() : widget.getStartDate();
        String widgetEndDate = model.getEndDate() != null ? model.getEndDate() : widget.getEndDate();
        long now = new Date().getTime();
        Date startDate = null;
        Date endDate = null;

        // A date string of ten characters or fewer is ignored, as is one DateUtils cannot turn
        // into a Date; either way that bound does not restrict display. model must not be null.
        if (!TextUtils.isEmpty(widgetStartDate) && widgetStartDate.length() > 10) {
            startDate = DateUtils.getDateFromString(widgetStartDate);
        }

        if (!TextUtils.isEmpty(widgetEndDate) && widgetEndDate.length() > 10) {
            endDate = DateUtils.getDateFromString(widgetEndDate);
        }

        // Both bounds are inclusive, so at exactly the end or start time the widget still shows.
        // The end is checked first, but failing either check hides the widget.
        if (endDate != null && now > endDate.getTime()) {
            return false;
        } else if (startDate != null && now < startDate.getTime()) {
            return false;
        }

        return true;
    }
}
