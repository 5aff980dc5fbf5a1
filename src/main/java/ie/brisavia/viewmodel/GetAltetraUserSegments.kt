/*
 * Sets the given live data to the Altetra user segment ids, so it must run on the main thread.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.MutableLiveData
import ie.brisavia.tracking.Altetra

internal suspend fun loadAltetraUserSegments(livedata: MutableLiveData<List<String>>) {
    livedata.value = Altetra.getInstance().getUserSegmentIds()
}
