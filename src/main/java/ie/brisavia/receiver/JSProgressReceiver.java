package ie.brisavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast an article web view sends once its page has finished running its
 * JavaScript. Subclasses get the id of that article, and must check it is theirs.
 */
public abstract class JSProgressReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Other actions and broadcasts without an article id are ignored.
        String articleId = intent.getStringExtra(Extra.ARTICLE_ID);
        if (Action.ON_JAVASCRIPT_EXECUTED.equals(intent.getAction()) && articleId != null) {
            onJSExecuted(articleId);
        }
    }

    /**
     * Triggered when the page of an article has executed its JavaScript
     *
     * @param executedArticleId id of the article whose page sent the broadcast
     */
    protected abstract void onJSExecuted(String executedArticleId);

    public interface Action {
        String ON_JAVASCRIPT_EXECUTED = "onJavascriptExecuted";
    }

    public interface Extra {
        String ARTICLE_ID = "article_id";
    }
}
