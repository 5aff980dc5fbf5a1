package ie.brisavia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * Asks the foreground activity, by local broadcast, to show a message dialog or the progress
 * dialog, so fragments, views and web views need no reference to it. A message carries the tag of
 * the activity it is meant for (BaseActivity.getTag()); only that activity shows it. A null
 * context, such as a detached fragment's activity, sends nothing.
 */
public class LocalBroadcastUtils {

    public static final String ACTION_SHOW_MESSAGE = "ie.brisavia.action.SHOW_MESSAGE";
    public static final String ACTION_SHOW_PROGRESS_DIALOG = "ie.brisavia.action.SHOW_PROGRESS_DIALOG";
    public static final String ACTION_HIDE_PROGRESS_DIALOG = "ie.brisavia.action.HIDE_PROGRESS_DIALOG";

    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    /**
     * A DialogInterface.OnClickListener that is also Serializable, run when the dialog's button is
     * tapped. Absent when the dialog only closes.
     */
    public static final String EXTRA_ON_CLICK = "on_click";

    private LocalBroadcastUtils() {
    }

    public static void showMessage(Context context, String tag, String message, String title) {
        send(context, messageIntent(tag, message, title));
    }

    public static <L extends DialogInterface.OnClickListener & Serializable> void showMessage(
            Context context, String tag, String message, String title, L onClick) {
        send(context, messageIntent(tag, message, title).putExtra(EXTRA_ON_CLICK, onClick));
    }

    public static void showProgressDialog(Context context) {
        send(context, new Intent(ACTION_SHOW_PROGRESS_DIALOG));
    }

    public static void hideProgressDialog(Context context) {
        send(context, new Intent(ACTION_HIDE_PROGRESS_DIALOG));
    }

    private static Intent messageIntent(String tag, String message, String title) {
        return new Intent(ACTION_SHOW_MESSAGE)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_TITLE, title);
    }

    private static void send(Context context, Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
