/*
 * Fetches the user's segment ids from Altetra once and caches them. Callers arriving before the
 * result are queued; the first starts a main-scope coroutine that stores the list, notifies every
 * queued listener and clears the queue, after which getSegments answers straight from the cache.
 */
package ie.brisavia.feed

import ie.brisavia.tracking.Altetra
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AltetraSegmentsFetcher {

    interface Listener {
        fun onFetched(segments: List<String>)
    }

    private val listeners = arrayListOf<Listener>()

    private var fetching = false
    private var loaded = false
    private var segments = listOf<String>()

    fun getSegments(callback: Listener) {
        if (loaded) {
            callback.onFetched(segments)
        } else {
            listeners.add(callback)
            fetchSegments()
        }
    }

    fun removeCallback(callback: Listener) {
        listeners.remove(callback)
    }

    private fun fetchSegments() {

        // Stops a second concurrent load while one is running.
        if (fetching) return
        fetching = true

        MainScope().launch {
            segments = Altetra.getInstance().getUserSegmentIds()
            loaded = true

            listeners.forEach {
                it.onFetched(segments)
            }

            listeners.clear()
        }
    }

}
