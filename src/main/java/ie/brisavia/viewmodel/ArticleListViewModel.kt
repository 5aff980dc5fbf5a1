/*
 * Backs a paged article list for one section, using two feed managers: one pages the list forward
 * and the other loads a fresh copy in the background that replaces it once enough items arrive.
 * setCurrentSectionInfo must be called first, because it supplies the config that every
 * FeedManager built here needs and resets state when the section changes. Results reach the view
 * through feedStatus. On FETCH_COMPLETE the view drains getNewProviders. On RESET after a refresh
 * it rebuilds from getStoredProviders. A shared-preference listener, registered at construction
 * and removed in onCleared, keeps the subscriber onboarding flag current.
 */
package ie.brisavia.viewmodel

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData

import com.android.volley.VolleyError

import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.feed.FeedManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.Prefs
import ie.brisavia.widget.listitemprovider.ListItemProvider

import java.util.Date
import java.util.concurrent.TimeUnit

class ArticleListViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "ArticleListViewModel"

    /**
     * Cleared to an empty string whenever resetIfSectionChanged switches to a different section.
     */
    var lastBookmarkSection = ""

    /**
     * Every provider shown for the current section. Batches are appended on completion, the list
     * is replaced by the new manager's items after a refresh, and it is emptied when the section
     * changes.
     */
    private var currentSectionStoredProviders = ArrayList<ListItemProvider<*>>()

    private val _showSubscriberOnBoardingMutableLiveData = MutableLiveData(
        Prefs.getShouldShowSubscriberOnBoarding(application.applicationContext)
    )

    val showSubscriberOnBoardingMutableLiveData: LiveData<Boolean> = _showSubscriberOnBoardingMutableLiveData

    /**
     * Only the onboarding key matters; any other preference change is ignored.
     */
    private val sharedPreferencesListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if ("should_show_subscriber_on_boarding" == key) {
                _showSubscriberOnBoardingMutableLiveData.value = Prefs.getShouldShowSubscriberOnBoarding(
                    application.applicationContext
                )
            }
        }


    init {
        Prefs.registerSharedPreferenceListener(application.applicationContext, sharedPreferencesListener)
    }

    fun getStoredProviders(): Array<ListItemProvider<*>> {
        // Copies into a new array, so callers cannot change the stored list.
        return currentSectionStoredProviders.toTypedArray()
    }

    val homeDeliverySubscription: LiveData<HomeDeliverySubscription?> =
        SubscriptionRepository.getInstance().getHomeDeliverySubscription().asLiveData()

    class FeedStatus(
        val status: Status,
        val error: VolleyError? = null
    ) {
        enum class Status {
            NONE, FETCHING, FETCH_COMPLETE, RESET, REACHED_END
        }
    }

    class RefreshStatus(val refreshing: Boolean, val error: VolleyError? = null)

    var lastTrackedPage: Int = 0

    private var currentSection: Section? = null
    private var newProviders: Array<ListItemProvider<*>> = emptyArray()
    var feedManager: FeedManager? = null
    var refreshManager: FeedManager? = null
    var config: Sections? = null

    private val feedStatus = MutableLiveData<FeedStatus>().apply {
        value = FeedStatus(FeedStatus.Status.NONE)
    }

    private val refreshStatus = MutableLiveData<RefreshStatus>().apply {
        value = RefreshStatus(false)
    }

    fun getNewProviders(): Array<ListItemProvider<*>> {
        // Status goes back to NONE so a FETCH_COMPLETE that was already handled is not handled
        // again. The buffer is then handed over and emptied; a second call before the next fetch
        // returns an empty array.
        feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
        return newProviders.also { newProviders = emptyArray() }
    }

    fun getFeedStatus(): LiveData<FeedStatus> {
        return feedStatus
    }

    fun getRefreshStatus(): LiveData<RefreshStatus> {
        return refreshStatus
    }

    fun setCurrentSectionInfo(section: Section, config: Sections) {
        this.config = config
        resetIfSectionChanged(section)
    }

    fun checkIfRefreshNeeded() {
        // With no feed manager or no update time yet, nothing is checked.
        val lastUpdateTime = feedManager?.lastUpdateTime ?: return
        // Fifteen minutes is 900000 ms. An update 16 minutes ago gives 960000, which is larger, so
        // a refresh starts.
        if ((Date().time - lastUpdateTime) > TimeUnit.MINUTES.toMillis(15)) {
           refresh()
        }
    }

    /**
     * Scroll position is kept here so the list can be restored, and it is reset to zero on a
     * section change.
     */
    private var firstVisibleItem = 0
    private var verticalOffset = 0

    private fun resetIfSectionChanged(section: Section) {
        // Moving between bookmark sections keeps the current feed
        val isBookmarkSection =
            "bookmarks/" == section.serviceName
                    && "bookmarks/" == currentSection?.serviceName
        // Two bookmark sections count as the same feed, so moving between them keeps providers and
        // scroll position.
        if (currentSection != section && !isBookmarkSection) {
            currentSectionStoredProviders = ArrayList()
            currentSection = section
            newProviders = emptyArray()
            verticalOffset = 0
            firstVisibleItem = 0
            // The old manager is finished before it is replaced, so its callbacks stop writing
            // into the new section's state.
            feedManager?.finish()
            feedManager = FeedManager(section, config!!, getApplication()).apply {
                addListenerToFeedManager(this, section)
            }
            // A refresh in progress belongs to the old section and is dropped along with it.
            refreshManager?.finish()
            refreshManager = null

            feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
            refreshStatus.value = RefreshStatus(false)

            lastTrackedPage = 0
            lastBookmarkSection = ""
        } else {
            // Same section: an undelivered batch is discarded, and a leftover RESET is cleared so
            // a returning view does not rebuild again.
            newProviders = emptyArray()
            if (feedStatus.value?.status == FeedStatus.Status.RESET) {
                feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
            }
        }
    }

    fun getMoreProvidersForCurrentSection() {
        // True means a request started and false means there is nothing more to load; with no
        // manager the status is left as it is.
        feedManager?.fetchMore()?.let { fetching ->
            if (fetching) {
                feedStatus.value = FeedStatus(FeedStatus.Status.FETCHING)
            } else {
                feedStatus.value = FeedStatus(FeedStatus.Status.REACHED_END)
            }
        }
    }

    fun refresh() {
        // Only one refresh runs at a time; later calls return until it succeeds or fails.
        if (refreshManager != null)
            return

        // Without a current section there is nothing to refresh, which also keeps config!! from
        // being reached before setup.
        currentSection?.let { section ->

            PerformanceManager.getInstance().startSectionLoadTrace(section)

            refreshStatus.value = RefreshStatus(true)
            refreshManager = FeedManager(section, config!!, getApplication()).apply {
                val freshProviders = arrayListOf<ListItemProvider<*>>()
                setEventListener(object : FeedManager.FeedEventListener() {

                    override fun onProvidersFetched(
                        providers: Array<ListItemProvider<*>>,
                        feedPosition: Int,
                        page: Int,
                        fromCache: Boolean
                    ) {
                        freshProviders.addAll(providers)
                        // Pages are gathered until one page's worth arrives or the feed ends. With
                        // pageSize 20 and batches of 8, fetchMore is called after 8 and after 16,
                        // and the swap happens at 24.
                        if (freshProviders.size >= section.pageSize || !fetchMore()) {
                            handleFeedRefreshed()
                        }
                    }

                    override fun onFetchError(error: VolleyError?) {
                        super.onFetchError(error)
                        // On an error the next page is still tried. Once nothing is left, partial
                        // results are kept, and only an empty result counts as a failed refresh.
                        if (!fetchMore()) {
                            if (freshProviders.size > 0) {
                                handleFeedRefreshed()
                            } else {
                                handleFeedRefreshError(error)
                            }
                        }
                    }
                })
                // Starts the first request; the listener above chains the following ones.
                fetchMore()
            }
        }
    }

    private fun addListenerToFeedManager(
        feedManager: FeedManager,
        section: Section
    ) {
        feedManager.setEventListener(object : FeedManager.FeedEventListener() {

            // Collects batches until a page is full. It is replaced with a new list after each
            // completion, so the next page starts empty.
            private var fetchedProviders = arrayListOf<ListItemProvider<*>>()

            override fun onProvidersFetched(
                providers: Array<ListItemProvider<*>>,
                feedPosition: Int,
                page: Int,
                fromCache: Boolean
            ) {
                super.onProvidersFetched(providers, feedPosition, page, fromCache)
                fetchedProviders.addAll(providers)
                if (fetchedProviders.size >= section.pageSize || !feedManager.fetchMore()) {
                    handleFetchComplete()
                }
            }

            private fun handleFetchComplete() {
                // Stored providers are updated before the status is posted, so observers reading
                // either getter see the new batch.
                currentSectionStoredProviders.addAll(fetchedProviders)
                newProviders = fetchedProviders.toTypedArray()
                fetchedProviders = arrayListOf()
                feedStatus.value = FeedStatus(FeedStatus.Status.FETCH_COMPLETE)
            }

            override fun onFetchError(error: VolleyError?) {
                super.onFetchError(error)
                if (!feedManager.fetchMore()) {
                    if (fetchedProviders.size > 0) {
                        handleFetchComplete()
                    } else {
                        // Nothing at all was fetched, so the end of the feed is reported along
                        // with the error.
                        feedStatus.value = FeedStatus(
                            FeedStatus.Status.REACHED_END,
                            error = error
                        )
                    }
                }
            }
        })
    }

    fun handleFeedRefreshError(error: VolleyError?) {
        // Detaching the listener means late callbacks from the abandoned manager are ignored.
        refreshManager?.setEventListener(null)
        refreshManager = null
        refreshStatus.value = RefreshStatus(refreshing = false, error = error)
    }

    fun handleFeedRefreshed() {
        // The refreshed manager takes over. Reattaching the paging listener replaces the refresh
        // listener, so later fetchMore calls follow the normal FETCH_COMPLETE path. currentSection
        // is set whenever a refresh was able to start.
        feedManager?.finish()
        feedManager = refreshManager
        refreshManager = null
        addListenerToFeedManager(feedManager!!, currentSection!!)
        currentSectionStoredProviders = ArrayList(feedManager!!.getFetchedProviders())
        newProviders = emptyArray()
        // RESET tells the view to rebuild the whole list from getStoredProviders.
        feedStatus.value = FeedStatus(FeedStatus.Status.RESET)
        refreshStatus.value = RefreshStatus(false)
    }

    fun saveProvidersPositionAndOffset(position: Int, verticalOffset: Int) {
        firstVisibleItem = position
        this.verticalOffset = verticalOffset
    }

    fun getFirstVisibleItem(): Int {
        return firstVisibleItem
    }

    fun getVerticalOffset(): Int {
        return verticalOffset
    }

    override fun onCleared() {
        super.onCleared()
        // Both managers are finished and the listener is unregistered, so nothing keeps calling
        // into a cleared ViewModel.
        feedManager?.finish()
        refreshManager?.finish()
        Prefs.unregisterSharedPreferenceListener(getApplication<Application>().applicationContext, sharedPreferencesListener)
    }
}
