package ie.brisavia.manager;

import android.content.Context;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.ArticleList;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.LogUtils;
import ie.brisavia.util.SectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bookmarks are kept as one JSON file in app-private storage. Every operation rereads the whole
 * file, and every change rewrites it.
 */
public class BookmarkManager {
    private static final String FILE_NAME = "MyBookmarks";

    private static final int BUFFER_SIZE = 4096;

    // format the bookmarkedArticle JSON from file into object ArrayList<ArticleData>
    public static ArticleList readBookmarks(Context context) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(FILE_NAME);
            byte[] input = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 at end of file, which ends the loop. The whole content is decoded with the
            // default charset, the same one updateBookmarks writes with.
            while ((read = fis.read(input)) > 0) {
                byteStream.write(input, 0, read);
            }
            fis.close();
            return JSONUtils.convertToObject(new String(byteStream.toByteArray()), ArticleList.class);
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception fex) {
                }
            }
            // when return null we treat it as no bookmark
            return null;
        }
    }

    // format ArrayList<Article> object to JSON then write to file
    private static void updateBookmarks(Context context, ArrayList<Article> articles) {
        FileOutputStream fos = null;
        try {
            ArticleList bookmarkedArticles = new ArticleList();
            bookmarkedArticles.setArticles(articles);
            // The timestamp is the time of this write, so it changes on every add or remove.
            bookmarkedArticles.setTimestamp(System.currentTimeMillis());
            String json = JSONUtils.convertToJsonString(bookmarkedArticles);

            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            LogUtils.e(BookmarkManager.class, e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception fex) {
                    LogUtils.e(BookmarkManager.class, e);
                }
            }
        }
    }

    // update bookmarked list and added article to bookmarks
    public static boolean addBookmark(Context context, Article article) {

        ArrayList<Article> articles;
        ArticleList articleList = readBookmarks(context);

        // to checked if we have article list saved to file and
        // null or not, if yes means we have something to get
        if (articleList != null && articleList.getArticles() != null) {
            // Capped at 50: a full list rejects the add with false. There is no duplicate check,
            // so adding a bookmarked article again adds a second entry.
            if (articleList.getArticles().size() >= 50) {
                return false;
            }
            // reuse old article list container
            articles = articleList.getArticles();
            // Newest first: the new article goes to index 0.
            articles.add(0, article);
        } else {
            // new article list container
            articles = new ArrayList<>(1);
            articles.add(article);
        }

        updateBookmarks(context, articles);
        return true;
    }

    // Remove Article from Bookmark by using article ID as reference for checking
    public static void removeBookmark(Context context, Article article) {
        ArticleList articleList = readBookmarks(context);
        if (articleList != null && articleList.getArticles() != null) {
            int bookmarkIndex = -1;
            // Only the first entry with a matching id is removed. The file is rewritten only when
            // a match is found.
            for (int i = 0; i < articleList.getArticles().size(); i++) {
                if (articleList.getArticles().get(i) != null
                        && articleList.getArticles().get(i).getId().equals(article.getId())) {
                    // we got the bookmark ArticleData at index i
                    bookmarkIndex = i;
                    break;
                }
            }

            if (bookmarkIndex >= 0) {
                articleList.getArticles().remove(bookmarkIndex);
                updateBookmarks(context, articleList.getArticles());
            }
        }
    }

    // find bookmarked article
    public static boolean findBookmarkById(Context context, String articleId) {
        ArticleList articleList = readBookmarks(context);
        int bookmarkIndex = -1;
        boolean isBookmarked = false;
        if (articleList != null && articleList.getArticles() != null) {
            for (int i = 0; i < articleList.getArticles().size(); i++) {
                // Null entries are skipped here so one bad record does not hide the rest.
                if (articleList.getArticles().get(i) == null) {
                    continue;
                }
                if (articleList.getArticles().get(i).getId().equals(articleId)) {
                    // we got the bookmark ArticleData at index i
                    bookmarkIndex = i;
                    break;
                }
            }

            if (bookmarkIndex >= 0) {
                isBookmarked = true;
            }
        }

        return isBookmarked;
    }

    /**
     * Maps a favourite section's service name to its category name for each bookmark whose nearest
     * favourite section has a name. Bookmarks in the same section share one key.
     */
    public static HashMap<String, String> getBookmarkCategories(ArrayList<Section> favouriteSections,
                                                                ArrayList<Article> bookmarks) {
        HashMap<String, String> sectionNamesId = SectionUtils.getCategoryNames(favouriteSections);
        HashMap<String, String> bookmarkCategories = new HashMap<>();
        for (Article articleData : bookmarks) {
            Section sectionFound = SectionUtils.findNearestSection(ArticleUtils.extractSectionId(articleData), favouriteSections);
            if (sectionFound != null && sectionNamesId.containsKey(sectionFound.getServiceName()))
                bookmarkCategories.put(sectionFound.getServiceName(), sectionNamesId.get(sectionFound.getServiceName()));
        }
        return bookmarkCategories;
    }

}
