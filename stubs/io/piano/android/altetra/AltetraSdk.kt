// Stand-in for io.piano.android.altetra (not public): page-view events and segment requests are recorded and sent
// nowhere (events only while consent is not required, i.e. given); there is no segment service, so segment requests fail.
package io.piano.android.altetra

import io.piano.android.altetra.model.PageViewEvent
import io.piano.android.altetra.model.UserIdentity
import java.util.Collections
import java.util.UUID

class AltetraSdk private constructor() {
    val configuration = AltetraConfiguration()

    /** An id for this process only: the stand-in keeps nothing on the device. */
    val defaultUserId: String? = UUID.randomUUID().toString()

    /** Every event pushed, oldest first. */
    val pushedEvents: MutableList<PageViewEvent> = Collections.synchronizedList(mutableListOf())

    /** The identities and site group ids of every segment request, oldest first. */
    val segmentRequests: MutableList<Pair<List<UserIdentity>, List<String>>> =
        Collections.synchronizedList(mutableListOf())

    /** Without the user's consent (while it is still required) events are dropped. */
    fun pushEvents(vararg events: PageViewEvent) {
        if (!configuration.consentSettings.required) {
            pushedEvents.addAll(events)
        }
    }

    fun getUserSegmentIds(
        identities: List<UserIdentity>,
        siteGroupIds: List<String>,
        callback: LoadCallback<List<String>>
    ) {
        segmentRequests.add(identities to siteGroupIds)
        callback.onError(IllegalStateException("No segment service in the stand-in"))
    }

    companion object {
        private val instance = AltetraSdk()

        fun getInstance(): AltetraSdk = instance
    }
}
