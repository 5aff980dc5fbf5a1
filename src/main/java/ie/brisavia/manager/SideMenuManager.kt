/*
 * Keeps a side-menu onboarding configuration as JSON in private SharedPreferences and exposes two
 * StateFlows: one says whether onboarding hints should show, the other whether the menu
 * notification dot should show. Only updateStateFlows recomputes the flows, and it runs at
 * construction, on a replaced config, on menu close and on onboarding dismissal. Opening the menu
 * uses up one display and marks the dot cleared in preferences, but the flows keep their values
 * until menuClosed recomputes them. One instance is created lazily through getInstance.
 */
package ie.brisavia.manager

import android.content.Context
import android.content.SharedPreferences
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.SideMenuConfiguration
import ie.brisavia.util.JSONUtils
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.JvmStatic

class SideMenuManager private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        PREFS_KEY,
        Context.MODE_PRIVATE
    )

    /**
     * Read once at construction; after that the methods change this in-memory copy and write it
     * back to preferences.
     */
    private var sideMenuConfig: SideMenuConfiguration? = getSideMenuConfigFromPrefs()

    private val _showOnBoarding: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val showOnBoarding: StateFlow<Boolean> = _showOnBoarding

    private val _showMenuNotificationDot: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val showMenuNotificationDot: StateFlow<Boolean> = _showMenuNotificationDot

    init {
        updateStateFlows()
    }

    private fun updateStateFlows() {
        // Onboarding shows only when displays remain and the start instant parses and is not in
        // the future. A null start makes the comparison null, which fails == false and hides
        // onboarding. Example: count 2 and from one hour ago gives true.
        _showOnBoarding.value =
            sideMenuConfig?.numberOfDisplaysUntilDismissed?.let { it > 0 } == true &&
                    sideMenuConfig?.getFromAsDateTimeInstant()?.isAfter(Instant.now()) == false

        // The cleared flag defaults to true, so while nothing is stored the dot stays hidden until
        // setConfig writes false.
        if (!getSideMenuNotificationDotClearedFromPrefs()) {
            _showMenuNotificationDot.value = _showOnBoarding.value
        } else {
            _showMenuNotificationDot.value = false
        }
    }

    fun setConfig(newConfig: SideMenuConfiguration?) {
        // A config with the same from as the stored one is ignored, so its display counter and
        // cleared flag are not reset.
        if (newConfig == null || sideMenuConfig == null || newConfig.from != sideMenuConfig?.from) {
            setSideMenuConfigInPrefs(newConfig)
            sideMenuConfig = newConfig
            setSideMenuNotificationDotClearedInPrefs(false)
            updateStateFlows()
        }
    }

    private fun getSideMenuConfigFromPrefs(): SideMenuConfiguration? {
        return preferences.getString(SIDE_MENU_CONFIG_KEY, null)?.let {
            try {
                JSONUtils.convertToObject(it, SideMenuConfiguration::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun setSideMenuConfigInPrefs(sideMenuConfiguration: SideMenuConfiguration?) {
        if (sideMenuConfiguration != null) {
            preferences.edit()
                .putString(SIDE_MENU_CONFIG_KEY, JSONUtils.convertToJsonString(sideMenuConfiguration))
                .apply()
        } else {
            preferences.edit()
                .putString(SIDE_MENU_CONFIG_KEY, "")
                .apply()
        }
    }

    private fun getSideMenuNotificationDotClearedFromPrefs(): Boolean {
        return preferences.getBoolean(SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY, true)
    }

    private fun setSideMenuNotificationDotClearedInPrefs(cleared: Boolean) {
        preferences.edit()
            .putBoolean(SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY, cleared)
            .apply()
    }

    fun getOnBoardingItem(section: Section?): SideMenuConfiguration.SideMenuOnBoardingItem? {
        val categoryName = section?.categoryName?.takeIf { it.isNotBlank() } ?: return null
        val config = sideMenuConfig ?: return null
        // Matches the section's category name exactly against a button label. Returns null when no
        // button matches, the name is blank or onboarding is not showing.
        return config.buttons?.firstOrNull { categoryName == it.label }
            ?.takeIf { showOnBoarding.value && config.getFromAsDateTimeInstant()?.isAfter(Instant.now()) == false }
    }

    fun menuOpened() {
        sideMenuConfig?.let {
            // The decrement is saved at once but the flows are not touched here; menuClosed
            // publishes the new count.
            if (it.numberOfDisplaysUntilDismissed > 0) {
                it.numberOfDisplaysUntilDismissed -= 1
                setSideMenuConfigInPrefs(it)
                setSideMenuNotificationDotClearedInPrefs(true)
            }
        }
    }

    fun menuClosed() {
        updateStateFlows()
    }

    fun onBoardingClosed() {
        sideMenuConfig?.let {
            // Setting the counter to zero hides onboarding and, through updateStateFlows, the dot.
            it.numberOfDisplaysUntilDismissed = 0
            setSideMenuConfigInPrefs(it)
            updateStateFlows()
        }
    }

    companion object {
        private const val PREFS_KEY = "side_menu_prefs"
        private const val SIDE_MENU_CONFIG_KEY = "side_menu_config"
        private const val SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY: String = "side_menu_notification_dot_cleared"

        private var instance: SideMenuManager? = null

        /**
         * Later calls reuse the first instance, so the preferences come from the context passed on
         * the first call.
         */
        @JvmStatic
        fun getInstance(context: Context): SideMenuManager {
            if (instance == null) {
                instance = SideMenuManager(context)
            }
            return instance!!
        }
    }

}
