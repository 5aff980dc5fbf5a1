package ie.brisavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Subclasses get only the new size as an int; the earlier size is not sent.
 */
public abstract class TextSizeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Other actions are ignored, and an intent without the size extra reports 16.
        if (Action.ON_TEXT_SIZE_CHANGED.equals(intent.getAction())) {
            onTextSizeChanged(intent.getIntExtra(Extra.NEW_TEXT_SIZE, 16));
        }
    }

    /**
     * Triggered when the text size has been updated, here the new value is provided
     *
     * @param textSize new text size, 16 if not provided
     */
    protected abstract void onTextSizeChanged(int textSize);

    public interface Action {
        String ON_TEXT_SIZE_CHANGED = "on_text_size_changed";
    }

    public interface Extra {
        String NEW_TEXT_SIZE = "new_text_size";
    }
}
