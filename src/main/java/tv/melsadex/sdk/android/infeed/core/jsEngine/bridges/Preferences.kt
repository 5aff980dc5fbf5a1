/*
 * Lets JavaScript read and write string values in the app's default SharedPreferences; writes are
 * applied asynchronously.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.ContentValues
import android.content.Context
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface

import tv.melsadex.logger.ConsoleLog

class Preferences(context: Context) : PreferencesInterface {

    private val appContext = context.applicationContext

    @JavascriptInterface
    fun get(key: String): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(appContext)
        // Tries the string, int and boolean types in turn, because getString throws when the
        // stored value has another type. A missing key yields the empty default, and a value of
        // none of these types yields an empty string.
        return try {
            sp.getString(key, DEFAULT_VALUE)
        } catch (e: Exception) {
            try {
                sp.getInt(key, 0).toString()
            } catch (e: Exception) {
                try {
                    sp.getBoolean(key, false).toString()
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }

    @JavascriptInterface
    fun set(key: String, value: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit()
        if (editor == null) {
            ConsoleLog.w(ContentValues.TAG, "SP Editor is null when trying to set the $key value")
            return
        }
        editor.putString(key, value)
        editor.apply()
    }

    companion object {
        private const val DEFAULT_VALUE = ""
    }
}
