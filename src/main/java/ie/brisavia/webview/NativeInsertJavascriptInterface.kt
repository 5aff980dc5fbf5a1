/*
 * Receives native insert positions reported by page JavaScript and passes them on to a subclass.
 * The string overload parses a JSON array and decodes each element into a NativeInsert with
 * Jackson. It then wraps the batch in NativeArticleInserts, which splits the inserts into lists by
 * class name, and calls the abstract overload.
 */
package ie.brisavia.webview

import android.webkit.JavascriptInterface

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import org.json.JSONArray
import org.json.JSONException

abstract class NativeInsertJavascriptInterface {
    companion object {
        const val NAME = "NativeInsertInterface"
    }

    class NativeArticleInserts(nativeInserts: Array<NativeInsert>) {
        /**
         * contains on the class array matches whole names, not substrings. An insert with
         * classNames ["article_mpu_ad","open_subscriptions"] lands in two lists, and one matching
         * no name is dropped.
         */
        val outbrainInserts = nativeInserts.filter { it.classes.contains("OUTBRAIN") }
        val mpuInserts = nativeInserts.filter { it.classes.contains("article_mpu_ad") }
        val taboolaInserts = nativeInserts.filter { it.classes.contains("taboola") }
        val homeDeliveryInserts = nativeInserts.filter { it.classes.contains("home_delivery_insert") }
        val melsadexInserts = nativeInserts.filter { it.classes.contains("article_native_melsadex_ad") }
        val openSubscriptionsInserts = nativeInserts.filter { it.classes.contains("open_subscriptions") }
        val subscriberOnBoardingInserts = nativeInserts.filter { it.classes.contains("onboarding_banner_insert")}
    }

    class NativeInsert(
            @JsonProperty("elementId") val elementId: String,
            @JsonProperty("yPosition") val yPosition: Double,
            @JsonProperty("width") val width: Int,
            @JsonProperty("classNames") val classes: Array<String>
    )

    private val objectMapper = ObjectMapper().apply {
        /**
         * Lets page payloads carry extra fields without failing the decode of an insert.
         */
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateNativePositions(json: String) {
        val nativeAdsArray = ArrayList<NativeInsert>()
        // A malformed top-level string throws JSONException out of this method, and then no
        // inserts are delivered.
        val nativeAdJsonArray = JSONArray(json)
        val jsonArrayLength = nativeAdJsonArray.length()

        for (i in 0 until jsonArrayLength) {
            try {
                // Each element is decoded on its own, so a bad entry is logged and skipped while
                // the rest are still delivered.
                val nativeAd = objectMapper.readValue(nativeAdJsonArray.getString(i), NativeInsert::class.java)
                nativeAdsArray.add(nativeAd)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val articleInserts = NativeArticleInserts(nativeAdsArray.toTypedArray())
        updateNativePositions(articleInserts)
    }

    abstract fun updateNativePositions(inserts: NativeArticleInserts)
}
