/*
 * Holds app-wide state as LiveData: favourites, section config, article templates and snippets
 * from their repositories, plus login status and the selected section. The first getInstance call
 * must pass an Application, and later calls may omit it. On construction it registers a Gigya
 * listener that posts login and logout to loggedInStatus. It also observes the section config so
 * that the first section becomes the default while nothing is selected. Selecting a section posts
 * both the new selection and a one-off change event, but only when it differs from the current
 * one.
 */
package ie.brisavia.manager

import android.app.Application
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

/*
* A Singleton storing and managing app state
*/
class AppStateManager private constructor(application: Application) {

    companion object {
        private lateinit var instance: AppStateManager
        @JvmStatic
        @JvmOverloads
        fun getInstance(application: Application? = null): AppStateManager {
            // Once the instance exists, any Application passed on later calls is ignored.
            if (!::instance.isInitialized){
                if (application != null){
                    instance = AppStateManager(application)
                } else {
                    throw Exception("Must be initialised with an application instance")
                }
            }
            return instance
        }
    }

    val favourites = FavouritesRepository.getInstance(application.applicationContext)
        .getFavourites()
    val appSectionsConfig =
        GeneralConfigRepository.getInstance(application).appSectionsConfig.asLiveData()
    val articleTemplates =
        GeneralConfigRepository.getInstance(application).articleTemplates.asLiveData()
    val snippets = GeneralConfigRepository.getInstance(application).snippets.asLiveData()

    //Gigya Listener
    private val gigyaEventListener: GigyaManager.GigyaEventListener by lazy { getGigyaListener() }

    /**
     * Seeded from GigyaManager's state at construction; after that only the listener below changes
     * it.
     */
    private val _loggedInStatus = MutableLiveData(GigyaManager.getInstance().isLoggedIn)
    val loggedInStatus: LiveData<Boolean> = _loggedInStatus

    private val _selectedSection = MutableLiveData<Section>()
    val selectedSection: LiveData<Section> = _selectedSection

    private val _changeSectionEvent = MutableLiveData<Event<Section>>()
    val changeSectionEvent:  LiveData<Event<Section>> = _changeSectionEvent

    private val configObserver =
        Observer<Sections?> {
            // A null config or an empty section list leaves the selection unset.
            it?.sections?.getOrNull(0)?.let { default ->
                if(_selectedSection.value == null) _selectedSection.postValue(default)
            }
        }

    init {
        GigyaManager.getInstance().addListener(gigyaEventListener)
        appSectionsConfig.observeForever(configObserver)
    }

    private fun getGigyaListener() = object : GigyaManager.GigyaEventListener {

        override fun onLogout() {
            _loggedInStatus.postValue(false)
        }

        override fun onLogin(newUser: Boolean) {
            _loggedInStatus.postValue(true)
        }
    }

    /**
     * Returns false if the config has not loaded yet or no section matches the id.
     */
    fun setSelectedSection(sectionId: String): Boolean {
        appSectionsConfig.value?.let { config ->
            SectionUtilsKt.findSectionById(sectionId, config.sections, true)?.let {
                setSelectedSection(it)
                return true
            }
        }
        return false
    }

    fun setSelectedSection(section: Section) {
        // postValue applies on the main thread later, so value here still holds the selection from
        // before any pending post.
        if (_selectedSection.value != section) {
            _selectedSection.postValue(section)
            _changeSectionEvent.postValue(Event(section))
        }
    }

    /**
     * Returns null until a selection has been applied.
     */
    fun getCurrentSectionId(): String? {
        return selectedSection.value?.serviceName
    }
}
