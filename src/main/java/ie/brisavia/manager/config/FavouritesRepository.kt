/*
 * Keeps the user's ordered list of favourite sections, saves it as JSON in the "BrisaVia" shared
 * preferences and publishes copies through LiveData. Building the repository asks
 * GeneralConfigManager for the config. When sections arrive, init either rebuilds defaults from
 * the reserved sections or reconciles the stored list with them. Each later add, remove or replace
 * changes the in-memory list first and then calls writeToPrefsAndUpdateLiveData, so the saved data
 * and the observers follow the list.
 */
package ie.brisavia.manager.config

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import com.fasterxml.jackson.core.JsonProcessingException
import ie.brisavia.model.generalconfig.Favourite
import ie.brisavia.model.generalconfig.Favourites
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.util.JSONUtils
import ie.brisavia.util.LogUtils
import ie.brisavia.util.SectionUtilsKt

class FavouritesRepository private constructor(private val appContext: Context) {
    companion object {
        private val TAG = "FavouritesRepository"

        @Volatile
        private var INSTANCE: FavouritesRepository? = null

        private const val PREFERENCE_FAVOURITES = "favourites"

        fun getInstance(context: Context): FavouritesRepository =
                // if the INSTANCE is not null, then return it,
                // if it is, then create the repository
                INSTANCE ?: run {
                    // Only the application context is kept, so the singleton does not hold on to
                    // the caller's context.
                    val instance = FavouritesRepository(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
    }

    /**
     * Starts as an empty array, so observers get a value before the config has loaded.
     */
    private val favouritesLiveData: MutableLiveData<Array<Favourite>> = MutableLiveData(arrayOf())
    /**
     * This mutable list is the source of truth, and the LiveData only ever receives array copies
     * of it.
     */
    private val favourites = ArrayList<Favourite>()

    init {
        // Favourites stay empty until the config arrives. After a failed fetch they wait for a
        // later one (such as Splash's Try again); a config without sections loads nothing.
        GeneralConfigManager.getInstance(appContext).getConfig(object : GeneralConfigManager.ConfigListener {
            override fun onConfigObtained(sections: Sections?, GeneralConfig: GeneralConfig.ArticleTemplates?, htmlTemplates: ArrayList<Snippet>?) {
                sections?.let {
                    init(sections.sections)
                }
            }

            override fun onConfigError(error: VolleyError?) {
                GeneralConfigManager.getInstance(appContext).waitForConfig(this)
            }
        })
    }

    /**
     * Sets the LiveData value directly, so this must run on the main thread; callers of the public
     * mutators inherit that rule.
     */
    private fun writeToPrefsAndUpdateLiveData() {
        writeFavouritesToPrefs(favourites)
        favouritesLiveData.value = favourites.toTypedArray()
    }

    private fun init(sections: ArrayList<Section>) {
        // An empty result, whether nothing was saved or the JSON failed to parse, sends init down
        // the defaults path.
        val availableFavourites = readFavouritesFromPrefs()
        val initialisedFavourites =
                if (availableFavourites.isEmpty()) {
                    setupDefaultFavourites(sections)
                } else {
                    initFavourites(availableFavourites, sections)
                }
        // A bookmarks favourite is moved to the end only when it is first, so [bookmarks, news,
        // sport] becomes [news, sport, bookmarks].
        if (initialisedFavourites.getOrNull(0)?.section?.serviceName == "bookmarks/") {
            val bookmarks = initialisedFavourites.removeAt(0)
            initialisedFavourites.add(bookmarks)
        }
        favourites.addAll(initialisedFavourites)
        writeToPrefsAndUpdateLiveData()
    }

    private fun readFavouritesFromPrefs(): ArrayList<Favourite>{
        val prefs = appContext.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE)
        // A missing key falls back to "{}", which parses to no favourites.
        val favouritesFromPrefs = prefs.getString(PREFERENCE_FAVOURITES, "{}") ?: "{}"
        return try {
            JSONUtils.convertToObject(favouritesFromPrefs, Favourites::class.java).favourites
        } catch (exception: Exception) {
            ArrayList()
        }
    }

    private fun writeFavouritesToPrefs(favouritesList: ArrayList<Favourite>) {
        try {
            val favourites = Favourites()
            favourites.favourites = favouritesList
            val outputStream = JSONUtils.convertToJsonString(favourites)
            // apply() writes asynchronously, so a read straight after may not see the new value
            // yet.
            appContext.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE).edit().putString(PREFERENCE_FAVOURITES, outputStream).apply()
        } catch (exception: JsonProcessingException) {
            LogUtils.e(TAG, Log.getStackTraceString(exception))
        }
    }

    fun getFavourites(): LiveData<Array<Favourite>> {
        return favouritesLiveData
    }

    private fun initFavourites(favourites: ArrayList<Favourite>, sections: ArrayList<Section>): ArrayList<Favourite> {
        val uniqueFavourites = HashSet<String>()

        //remove duplicates
        val finalFavourites: ArrayList<Favourite> = arrayListOf()
        favourites.forEach {
            // HashSet.add returns false for an id already seen, so only the first occurrence of
            // each id is kept.
            val isUnique = uniqueFavourites.add(it.id)

            if (isUnique) {
                finalFavourites += it
            }
        }

        // update previously saved section
        // or remove favourite if does not exist anymore within the available sections list

        finalFavourites.removeAll { favourite ->
            val previousSection = SectionUtilsKt.findSectionById(favourite.id, sections, true)
            // A favourite whose section still exists is refreshed from it, and returning true for
            // a missing section drops that favourite.
            previousSection?.let {
                favourite.update(it)
            }
            previousSection == null
        }

        // If some reserved sections are added they won't appear as part of user's/stored favourites.
        // This will compare the received (newly available) sections list and user's favourites,
        // and if there are any reserved sections that are NOT part of the user's favourites,
        // add them in user's favourites
        for (i in 0 until sections.size) {
            // The index i counts every entry in sections, including non-SECTION types, and it is
            // used as the insertion position below.
            val section = sections[i]
            if (section.sectionType == Section.Type.SECTION) {
                val favourite = finalFavourites.firstOrNull { it.id == section.serviceName }
                if (favourite == null && section.isReserved) {
                    val newFavourite = Favourite(section)
                    // A missing reserved section goes in at its section index only when that index
                    // is below size minus one; otherwise it is appended. With five favourites, i =
                    // 2 inserts at 2, but with two favourites, i = 2 appends.
                    if (i < finalFavourites.size - 1) {
                        finalFavourites.add(i, newFavourite)
                    } else {
                        finalFavourites.add(newFavourite)
                    }
                }
            }
        }
        return finalFavourites
    }

    /**
     * Defaults are the reserved SECTION-type sections, kept in the order the config lists them.
     */
    private fun setupDefaultFavourites(sections: ArrayList<Section>): ArrayList<Favourite> {
        val favourites = ArrayList<Favourite>()
        sections.forEach { section ->
            if (section.sectionType == Section.Type.SECTION && section.isReserved) {
                favourites.add(Favourite(section))
            }
        }
        return favourites;
    }

    fun addFavourite(section: Section): Favourite? {
        return addFavouriteAtIndex(section, -1)
    }

    fun addFavouriteAtIndex(section: Section, index: Int): Favourite? {
        // Duplicates are found by comparing a favourite id with the section serviceName, and an
        // existing one makes the method return null without writing anything.
        val newFavourite = favourites.none { it.id == section.serviceName }

        return if (newFavourite) {
            val favourite = Favourite(section)
            // Any index outside the list, including the -1 that addFavourite passes, appends the
            // favourite, so index 7 with three favourites goes last.
            if (index in 0 until favourites.size) {
                favourites.add(index, favourite)
            } else {
                favourites.add(favourite)
            }
            writeToPrefsAndUpdateLiveData()
            favourite
        } else null
    }

    fun removeFavourite(favourite: Favourite) {
        removeFavouriteById(favourite.id)
    }

    fun removeFavouriteById(id: String) {
        val favourite = favourites.firstOrNull {
            it.id == id
        }
        // Nothing is written or published when no favourite has the id, and only the first match
        // is removed.
        favourite?.let {
            favourites.remove(it)
            writeToPrefsAndUpdateLiveData()
        }
    }

    fun updateFavourites(updatedFavourites: List<Favourite>) {
        // The new list replaces the old one as given, without the duplicate check used by
        // addFavouriteAtIndex.
        favourites.clear()
        favourites.addAll(updatedFavourites)
        writeToPrefsAndUpdateLiveData()
    }
}
