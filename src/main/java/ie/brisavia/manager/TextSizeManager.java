/*
 * Keeps the article text size as an int in a private shared-preferences file and returns 16 when
 * none is saved. Both methods are synchronized on the class.
 */
package ie.brisavia.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class TextSizeManager {
    public static final String TAG = "TextSizeManager";

    private final static String PREFS_NAME = "BrisaVia";
    private static final String PREFERENCE_TEXT_SIZE = "textSize";

    private TextSizeManager() {
    }

    // read the text size from shared preferences
    public static synchronized int readTextSize(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return pref.getInt(PREFERENCE_TEXT_SIZE, 16);
    }

    // update the text size in shared preferences
    public static synchronized void updateTextSize (Context context, int textSize) {
        SharedPreferences.Editor pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        // commit writes synchronously, so the caller waits until the value is saved.
        pref.putInt(PREFERENCE_TEXT_SIZE, textSize).commit();
    }


}
