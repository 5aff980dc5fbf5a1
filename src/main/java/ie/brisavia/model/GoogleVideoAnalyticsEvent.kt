/*
 * Wraps the "ga3" map read from JSON and turns it into an analytics Bundle, adding fields from an
 * optional article.
 */
package ie.brisavia.model

import android.net.Uri
import android.os.Bundle
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.model.article.Article

class GoogleVideoAnalyticsEvent(
        @JsonProperty("ga3") val ga3Map: Map<String, Any>? = null
) {
    @JsonIgnore
    val eventName: String? = ga3Map?.get("eventName") as? String

    @JsonIgnore
    fun toAnalyticsBundle(article: Article?): Bundle {
        val bundle = Bundle()
        ga3Map?.forEach {
            // Every value is stored as a string cut to 100 characters.
            bundle.putString(it.key, it.value.toString().take(100))
        }
        article?.let {
            val uri = Uri.parse(it.url)
            bundle.putString("eventLabel", uri.scheme + "://" + uri.host + "/" + uri.lastPathSegment)
            bundle.putString("articleId", it.id)
        }

        return bundle
    }
}
