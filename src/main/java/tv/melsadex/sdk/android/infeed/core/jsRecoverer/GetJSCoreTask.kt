/*
 * Runs AdCoreStorage.readCore off the main thread and hands its result to the callback on the main
 * thread.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import android.os.AsyncTask
import java.lang.ref.WeakReference

class GetJSCoreTask(private val callback: (String?) -> Unit) : AsyncTask<WeakReference<*>, Void, String?>() {

    override fun onPostExecute(result: String?) {
        callback(result)
    }

    override fun doInBackground(vararg params: WeakReference<*>): String? {
        // Null if the reference was cleared; a referent that is not a Context throws.
        return params[0]?.get()?.let { it as Context }?.let { AdCoreStorage.readCore(it) }
    }
}
