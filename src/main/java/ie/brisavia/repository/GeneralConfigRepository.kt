/*
 * Holds the app's general config (sections, article templates and HTML snippets) as read-only
 * StateFlows that start as null and are filled when GeneralConfigManager delivers a config. The
 * constructor starts the request. On error, it hands the same listener to the manager to wait for
 * a later fetch. Collectors must cope with null until the first config arrives, and they get one
 * shared instance through getInstance.
 */
package ie.brisavia.repository

import android.content.Context

import com.android.volley.VolleyError

import ie.brisavia.manager.config.GeneralConfigManager
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet

import java.util.ArrayList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GeneralConfigRepository(context: Context) {

    val appSectionsConfig: StateFlow<Sections?> = MutableStateFlow<Sections?>(null)
    /**
     * Each public flow is created as a MutableStateFlow but typed as StateFlow. These private
     * casts keep write access inside this class.
     */
    private val mutableAppSectionsConfig = appSectionsConfig as MutableStateFlow
    val articleTemplates: StateFlow<GeneralConfig.ArticleTemplates?> = MutableStateFlow(null)
    private val mutableArticleTemplatesConfig = articleTemplates as MutableStateFlow
    val snippets: StateFlow<ArrayList<Snippet>?> = MutableStateFlow(null)
    private val mutableSnippetsConfig = snippets as MutableStateFlow

    init {
        GeneralConfigManager.getInstance(context.applicationContext)
            .getConfig(object : GeneralConfigManager.ConfigListener {
                override fun onConfigObtained(
                    sections: Sections,
                    articleTemplates: GeneralConfig.ArticleTemplates,
                    htmlTemplates: ArrayList<Snippet>
                ) {
                    // The three values are set one after another, so a collector of one flow may
                    // briefly see the new value while the other flows still hold earlier ones.
                    mutableAppSectionsConfig.value = sections
                    mutableArticleTemplatesConfig.value = articleTemplates
                    mutableSnippetsConfig.value = htmlTemplates
                }

                override fun onConfigError(error: VolleyError?) {
                    // Waits for the config a later fetch brings, such as Splash's Try again.
                    GeneralConfigManager.getInstance(context.applicationContext).waitForConfig(this)
                }
            })
    }

    companion object {
        @Volatile
        private var sharedInstance: GeneralConfigRepository? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = null): GeneralConfigRepository {
            // Only the first call uses the context. It must be non-null then, and later calls may
            // omit it and get the same instance.
            if (sharedInstance == null) {
                sharedInstance = GeneralConfigRepository(context!!.applicationContext)
            }
            return sharedInstance!!
        }
    }
}
