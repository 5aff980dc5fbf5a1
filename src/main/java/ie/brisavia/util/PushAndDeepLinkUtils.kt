/*
 * Works out whether a launching Intent came from a push notification or a deep link, and stores
 * its details in shared static fields that other code reads. checkForPush tries the Message extra
 * first and then the "airship_deeplink" string. Either match overwrites the push fields and clears
 * deepLinkReferrerUrlHost, then sets openType to PUSH and starts an article load trace.
 * checkForDeepLink reads the deep-link extras and chooses DEEPLINK or WIDGET. Nothing here resets
 * the fields, so values from an earlier launch stay until a later successful check overwrites
 * them.
 */
package ie.brisavia.util

import android.content.Intent
import ie.nordavex.extremepush.api.model.Message
import ie.brisavia.model.pushnotification.PushMessage
import ie.brisavia.tracking.performance.PerformanceManager

class PushAndDeepLinkUtils {
    companion object {
        private const val TAG = "PushAndDeepLinkUtils"

        /**
         * Extras key under which the push library's Message object is looked up in hasXtremePush.
         */
        private val XTREME_PUSH_PAYLOAD = "ie.nordavex.extremepush.GCMIntenService.extras_push_message"

        /**
         * Set only by a successful check; nothing in this class returns it to DEFAULT.
         */
        @JvmField
        var openType = OpenType.DEFAULT
        @JvmField
        var deepLinkUrl: String? = null
        @JvmField
        var deepLinkReferrerUrlHost: String? = null
        @JvmField
        var deepLinkPath: String? = null
        @JvmField
        var deepLinkQuery: String? = null
        @JvmField
        var deepLinkLaunchType: String? = null
        @JvmField
        var deepLinkCampaignCode: String? = null
        @JvmField
        var pushArticleUrl: String? = null
        /**
         * An empty string means no article id; extractArticleId returns it for any URL it cannot
         * use.
         */
        @JvmField
        var pushArticleId = ""
        @JvmField
        var deepLinkArticleId = ""
        @JvmField
        var pushSectionId: String? = null
        @JvmField
        var pushCacheBusterTimestamp: Long? = null

        @JvmStatic
        fun checkForPush(intent: Intent?): Boolean {
            if (intent == null) {
                return false
            }

            // Because || short-circuits, an intent that carries both extras is read only as a
            // Message payload.
            val pushReceived = hasXtremePush(intent) || hasAirshipPush(intent)
            if (pushReceived) {
                openType = OpenType.PUSH
                // Runs after the has* helpers, so the trace gets the pushArticleId they just
                // stored.
                PerformanceManager.getInstance().startArticleLoadTrace(
                    pushArticleId,
                    "Push_Notification"
                )
            }
            return pushReceived
        }

        private fun hasXtremePush(intent: Intent): Boolean {
            val msg = intent.extras?.get(XTREME_PUSH_PAYLOAD) as? Message

            if (msg != null) {
                val pushMessage = PushMessage(msg.data)
                // A Message payload has no article URL, so one left over from an earlier Airship
                // push is cleared.
                pushArticleUrl = null
                pushArticleId = pushMessage.articleId
                pushSectionId = pushMessage.category
                pushCacheBusterTimestamp = pushMessage.articleTimeStamp
                deepLinkReferrerUrlHost = null
                return true
            } else {
                return false
            }
        }

        private fun hasAirshipPush(intent: Intent): Boolean {
            val pushMessageUrl = intent.getStringExtra("airship_deeplink")

            if (!pushMessageUrl.isNullOrEmpty()) {
                pushArticleUrl = pushMessageUrl
                pushArticleId = UrlUtilsKt.extractArticleId(pushMessageUrl)
                // The section is set to an empty string rather than null, so callers see "no
                // section" as "".
                pushSectionId = ""
                pushCacheBusterTimestamp = null
                deepLinkReferrerUrlHost = null
                return true
            } else {
                return false
            }
        }

        @JvmStatic
        fun checkForDeepLink(intent: Intent?): Boolean {
            // On an early return, all deep-link fields keep the values from the previous call.
            if (intent == null || intent.extras == null) {
                return false
            }

            val bundle = intent.extras
            val url = bundle!!.getString("deep_link_url")
            if (!url.isNullOrEmpty()) {
                deepLinkUrl = url
                deepLinkReferrerUrlHost = bundle.getString("deep_link_referrer_url_host")
                deepLinkPath = bundle.getString("deep_link_path")
                deepLinkQuery = bundle.getString("deep_link_query")
                deepLinkLaunchType = bundle.getString("launch_type")
                deepLinkCampaignCode = bundle.getString("campaign_code")
                // Parsed from the same "deep_link_url" extra, so it is "" unless that URL passes
                // extractArticleId's host and suffix checks.
                deepLinkArticleId = UrlUtilsKt.extractArticleId(intent.getStringExtra("deep_link_url"))
                // A missing or empty "widget_deep_link_url" gives DEEPLINK, and any non-empty
                // value gives WIDGET.
                openType = when (bundle.getString("widget_deep_link_url").isNullOrEmpty()) {
                    true -> OpenType.DEEPLINK
                    false -> OpenType.WIDGET
                }
                return true

            } else {
                return false
            }
        }
    }

    enum class OpenType {
        DEFAULT, PUSH, DEEPLINK, WIDGET;

        /**
         * Gives the label for each open type; DEFAULT falls through to "article".
         */
        override fun toString(): String {
            return when (this) {
                PUSH -> "article_push"
                DEEPLINK -> "article_referral"
                WIDGET -> "article_widget"
                else -> "article"
            }
        }
    }

}
