package ie.brisavia.manager.config

import android.content.Context
import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.net.JacksonRequest
import ie.brisavia.net.NetworkClient

/**
 * Fetches the general config: one JSON document at configUrl holding the sections config, the
 * HTML snippets and the article templates:
 *
 *     {"sections": {...}, "htmlSnippets": [{"name": "...", "html": "..."}],
 *      "articleTemplates": {"articleTemplateDefault": "...", "articleTemplateFeatured": "...",
 *                           "articleTemplateOpEd": "...", "articleTemplateListicle1": "...",
 *                           "articleTemplateListicle2": "...", "subscriptionsTemplate": "..."}}
 *
 * The response's Last-Modified header becomes sectionsLastModified, which the refresh check
 * compares with a HEAD request to the same URL. A document without sections or without any of the
 * six templates is an error, since GeneralConfig has no defaults.
 *
 * The request goes through the app's Volley cache under the config URL, which is what the lists'
 * isCached checks look for. With refreshCache, a cached copy is delivered at once and then fetched
 * again, so the listener may hear onFetched twice.
 */
class ConfigFetcher(
    private val refreshCache: Boolean,
    private val requestTag: String,
    private val listener: ConfigListener
) {

    interface ConfigListener {
        fun onFetched(generalConfig: GeneralConfig)
        fun onError(cause: VolleyError?)
    }

    /**
     * The config document as it arrives, before it is checked and turned into a GeneralConfig.
     */
    class ConfigDocument {
        var sections: Sections? = null
        var htmlSnippets: ArrayList<Snippet>? = null
        var articleTemplates: Map<String, String?>? = null
    }

    fun getConfig(context: Context) {
        val url = configUrl
        Log.i(TAG, "getConfig: $url")
        val request = object : JacksonRequest<ConfigDocument>(
            Request.Method.GET, url, null,
            JacksonRequest.JacksonRequestListener { document, lastModified, _ ->
                listener.onFetched(toGeneralConfig(document, lastModified)!!)
            },
            Response.ErrorListener { error -> listener.onError(error) },
            ConfigDocument::class.java
        ) {
            // An incomplete document fails here, before Volley caches it.
            override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<ConfigDocument> {
                val response = super.parseNetworkResponse(networkResponse)
                if (response.isSuccess && toGeneralConfig(response.result, "") == null) {
                    return Response.error(ParseError(VolleyError("Config lacks sections or an article template")))
                }
                return response
            }
        }
        NetworkClient.getInstance().addToRequestQueue(request, requestTag, refreshCache)
    }

    companion object {
        private const val TAG = "ConfigFetcher"

        /**
         * The config URL of the published app.
         */
        const val DEFAULT_CONFIG_URL =
            "https://app-config.example/editorial/phone_apps/android/news_app/mobileappconfig_v6.32.1.json"

        /**
         * The system property that points the app at another config, such as a test server on
         * 127.0.0.1. It is read on every use, so it may be set at any time before a fetch.
         */
        const val CONFIG_URL_PROPERTY = "ie.brisavia.configUrl"

        /**
         * The one config URL: fetched here, HEAD-checked for refreshes, and the cache key the lists
         * check.
         */
        @JvmStatic
        val configUrl: String
            get() = System.getProperty(CONFIG_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_CONFIG_URL

        /**
         * Null when the document lacks sections or one of the six templates. Missing snippets are
         * an empty list; a missing Last-Modified is "".
         */
        private fun toGeneralConfig(document: ConfigDocument?, lastModified: String?): GeneralConfig? {
            val sections = document?.sections ?: return null
            val templates = document.articleTemplates ?: return null
            return GeneralConfig(
                sections,
                lastModified ?: "",
                ArrayList(document.htmlSnippets.orEmpty().filterNotNull()),
                GeneralConfig.ArticleTemplates(
                    templates["articleTemplateDefault"] ?: return null,
                    templates["articleTemplateFeatured"] ?: return null,
                    templates["articleTemplateOpEd"] ?: return null,
                    templates["articleTemplateListicle1"] ?: return null,
                    templates["articleTemplateListicle2"] ?: return null,
                    templates["subscriptionsTemplate"] ?: return null,
                )
            )
        }
    }
}
