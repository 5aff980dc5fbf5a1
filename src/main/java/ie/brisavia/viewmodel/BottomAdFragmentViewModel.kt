/*
 * Provides the tracking library's user segment ids as LiveData, loaded inside the ViewModel's
 * coroutine scope.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ie.brisavia.tracking.Altetra

import kotlinx.coroutines.launch

class BottomAdFragmentViewModel: ViewModel() {

    fun getAltetraUserSegments(): LiveData<List<String>> {
        // Each call returns a new LiveData that stays empty until the coroutine sets it.
        val data = MutableLiveData<List<String>>()
        viewModelScope.launch {
            data.value = Altetra.getInstance().getUserSegmentIds()
        }
        return data
    }

}
