package ie.brisavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ie.brisavia.model.article.Article;

public class ArticleSharingUtils {

    private ArticleSharingUtils() {
    }

    /**
     * Opens the system share sheet for the article's headline and URL, and returns the chooser
     * intent it started.
     */
    public static Intent createChooser(Context context, Article article) {
        // With the Gmail package and no forcing, createSharingIntent sets no package, so every
        // app that takes plain text is offered.
        Intent shareIntent = IntentBuilder.createSharingIntent(article.getHeadline(), article.getUrl(), "com.google.android.gm", false);
        Intent chooser = Intent.createChooser(shareIntent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        return chooser;
    }
}
