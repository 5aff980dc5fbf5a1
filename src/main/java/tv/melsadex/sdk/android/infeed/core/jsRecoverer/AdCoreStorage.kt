/*
 * Keeps a JavaScript file named adcore.js and a last-modified timestamp, using static companion
 * functions and no instance state. saveCore writes the file whose path readCore later passes to
 * IoUtils.a, so the two must build the same path.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import tv.melsadex.sdk.android.utils.IoUtils

class AdCoreStorage {

    companion object {
        private val PREFS_NAME = AdCoreStorage::class.java.name + "_SP2"

        fun setLastModified(context: Context, lastModified: Long) {
            val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            editor.putLong("_lastModified", lastModified)
            // apply schedules the disk write asynchronously, but the new value can be read back in
            // this process straight away.
            editor.apply()
        }

        fun getLastModified(context: Context): Long {
            val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Returns 0 until setLastModified has been called once.
            return sharedPrefs.getLong("_lastModified", 0)
        }

        fun readCore(context: Context): String? {
            val path = File(IoUtils.a(context) + File.separator + "adcore.js")
            return IoUtils.a(path)
        }

        fun saveCore(context: Context, input: InputStream) {
            val path = IoUtils.a(context)
            // use closes the reader and with it the given stream, so callers must not read from
            // input afterwards.
            val jsContent = input.bufferedReader().use(BufferedReader::readText)
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(path + File.separator + "adcore.js")), Charsets.UTF_8))).use {
                it.print(jsContent)
            }
        }
    }
}
