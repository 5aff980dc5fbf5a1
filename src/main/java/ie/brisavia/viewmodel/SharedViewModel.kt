/*
 * Holds app-wide UI state for favourites, section configuration, article templates, snippets,
 * login status and the currently selected section. On creation it registers a GigyaManager
 * listener and observes the section configuration forever, and onCleared removes both. A section
 * is selected either from an id looked up in the loaded configuration or directly, and a real
 * change updates both selectedSection and changeSectionEvent. All updates go through postValue, so
 * they reach observers on the main thread later, and reading value right after a setter may still
 * show the old section.
 */
package ie.brisavia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import ie.brisavia.manager.config.FavouritesRepository
import ie.brisavia.model.generalconfig.Favourite
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.util.Event
import ie.brisavia.util.SectionUtilsKt
import java.util.ArrayList

class SharedViewModel(application: Application) : AndroidViewModel(application) {

    val favourites: LiveData<Array<Favourite>> = FavouritesRepository.getInstance(application.applicationContext).getFavourites()

    val appSectionsConfig: LiveData<Sections?> = GeneralConfigRepository.getInstance(application).appSectionsConfig.asLiveData()

    val articleTemplates: LiveData<GeneralConfig.ArticleTemplates?> = GeneralConfigRepository.getInstance(application).articleTemplates.asLiveData()

    val snippets: LiveData<ArrayList<Snippet>?> = GeneralConfigRepository.getInstance(application).snippets.asLiveData()

    /**
     * Lazy, so the listener object is built on first access in init, and that same instance is
     * later given to removeListener in onCleared.
     */
    private val gigyaEventListener: GigyaManager.GigyaEventListener by lazy { getGigyaListener() }

    /**
     * Starts from the login state at construction, and the Gigya listener keeps it current after
     * that.
     */
    private val _loggedInStatus = MutableLiveData(GigyaManager.getInstance().isLoggedIn)
    val loggedInStatus: LiveData<Boolean?> = _loggedInStatus

    private val _selectedSection = MutableLiveData<Section>()
    val selectedSection: LiveData<Section> = _selectedSection

    /**
     * Kept apart from selectedSection and posted only when the selection actually changes, so
     * observers can react to a change rather than to the current value.
     */
    private val _changeSectionEvent = MutableLiveData<Event<Section>>()
    val changeSectionEvent: LiveData<Event<Section>> = _changeSectionEvent

    // Selects the first configured section once, if nothing is selected yet
    private val configObserver = object : Observer<Sections?> {
        override fun onChanged(t: Sections?) {
            val firstSection = t?.sections?.getOrNull(0)
            if (firstSection != null && _selectedSection.value == null) {
                _selectedSection.postValue(firstSection)
            }
        }
    }

    init {
        GigyaManager.getInstance().addListener(gigyaEventListener)
        // observeForever has no lifecycle owner, so this observer stays attached until
        // removeObserver in onCleared.
        appSectionsConfig.observeForever(configObserver)
    }

    override fun onCleared() {
        super.onCleared()
        GigyaManager.getInstance().removeListener(gigyaEventListener)
        appSectionsConfig.removeObserver(configObserver)
    }

    private fun getGigyaListener(): GigyaManager.GigyaEventListener {
        return object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                _loggedInStatus.postValue(true)
            }

            override fun onLogout() {
                _loggedInStatus.postValue(false)
            }
        }
    }

    /**
     * Returns false and leaves the selection unchanged when the configuration has not loaded yet
     * or no section matches the id. Returns true for a match even if it equals the current
     * section, in which case nothing is posted.
     */
    fun setSelectedSection(sectionId: String): Boolean {
        val config = appSectionsConfig.value
        if (config != null) {
            val section = SectionUtilsKt.findSectionById(sectionId, config.sections, true)
            if (section != null) {
                setSelectedSection(section)
                return true
            }
        }
        return false
    }

    fun setSelectedSection(section: Section) {
        // Compares with Section's equals, so selecting the same section again posts neither the
        // value nor a change event.
        if (_selectedSection.value != section) {
            _selectedSection.postValue(section)
            _changeSectionEvent.postValue(Event(section))
        }

    }

    /**
     * Since setters use postValue, this can still return the previous section's serviceName right
     * after a selection is made.
     */
    fun getCurrentSectionId(): String? {
        return selectedSection.value?.serviceName
    }

}
