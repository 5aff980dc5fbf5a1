/*
 * Creates the user-segment LiveData lazily on the first request and fills it from a coroutine in
 * viewModelScope. Later calls return that same instance without fetching again, so the segments
 * are requested at most once per view model.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ie.brisavia.tracking.Altetra
import kotlinx.coroutines.launch

class GalleryViewModel : ViewModel() {
    private lateinit var segmentsLiveData: MutableLiveData<List<String>>

    fun getAltetraUserSegments() : LiveData<List<String>> {
        if (!::segmentsLiveData.isInitialized) {
            segmentsLiveData = MutableLiveData()

            viewModelScope.launch {

                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here.
                segmentsLiveData.value = Altetra.getInstance().getUserSegmentIds()
            }
        }

        return segmentsLiveData
    }
}
