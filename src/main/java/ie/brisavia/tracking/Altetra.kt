/*
 * A single process-wide instance wraps the Altetra SDK to send section and article page-view
 * events, fetch the user's segment ids, and pass the consent state to the SDK. Each event is built
 * by getBuilder, which attaches the Gigya user id when one is available. If the SDK rejects that
 * id, a Firebase event is logged, and the rejected id is saved in shared preferences so the same
 * id is not reported again. Segment lookups wait at most one second and fall back to the last
 * successful result.
 */
package ie.brisavia.tracking

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ie.brisavia.constant.Constants
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import io.piano.android.altetra.CredentialsProvider
import io.piano.android.altetra.AltetraConfiguration
import io.piano.android.altetra.AltetraSdk
import io.piano.android.altetra.LoadCallback
import io.piano.android.altetra.model.CustomParameter
import io.piano.android.altetra.model.ExternalUserId
import io.piano.android.altetra.model.PageViewEvent
import io.piano.android.altetra.model.UserIdentity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class Altetra private constructor() {
    private val altetraSdk = AltetraSdk.getInstance()
    /**
     * Null when any of the three credential constants is blank; credentials and consent settings
     * are then never applied, but events are still pushed through altetraSdk.
     */
    private val configuration: AltetraConfiguration? =
        if (Altetra_ApiKey.isNotBlank() && Altetra_Username.isNotBlank() && Altetra_Site_Id.isNotBlank()) {
            altetraSdk.configuration
        } else {
            null
        }

    private fun updateAltetraSdkConfigConsentOptions() {
        // Passes the inverse of consent, so consent = true sets consentRequired(false); this does
        // nothing while configuration is null.
        configuration?.consentSettings?.consentRequired(!consent)
    }

    /**
     * Every assignment is forwarded to the SDK configuration at once, so callers do not need a
     * separate refresh call.
     */
    var consent:Boolean = false
        set(value) {
            field = value
            updateAltetraSdkConfigConsentOptions()
        }

    /**
     * Starts empty, so getUserSegmentIds returns an empty list until the first fetch succeeds.
     */
    var cachedUserSegmentIds: List<String> = listOf()
        private set

    private fun getBuilder(pageName: String, context: Context?): PageViewEvent.Builder {
        val builder = PageViewEvent.Builder(
            Altetra_Site_Id,
            pageName = pageName
        )
        val gigyaUserId = GigyaManager.getInstance().userId
        gigyaUserId?.let {
            // If the SDK rejects the id, the builder is still returned without it, so the page
            // view is sent anyway.
            try {
                builder.addExternalUserIds(ExternalUserId("inm", it))
            } catch (e: Exception) {
                // Reports only when the id differs from the stored one, so a bad id is logged once
                // rather than on every view; with a null context nothing is logged or stored.
                if (context != null && gigyaUserId != getLastTrackedInvalidUser(context)) {
                    storeLastTrackedInvalidUser(context, gigyaUserId)
                    // The message is chosen by length alone: a 101-character id gives the length
                    // message, and any shorter rejected id is reported as having illegal
                    // characters.
                    val errorMsg = if (gigyaUserId.length > 100) {
                        "UserId length is greater than 100, length=${gigyaUserId.length}"
                    } else {
                        "UserId contains illegal characters"
                    }
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
                    firebaseAnalytics.logEvent(
                        "altetra_external_user_id_error",
                        Bundle().apply { putString("Error", errorMsg) }
                    )
                }
            }
        }
        return builder
    }

    init {
        configuration?.credentialsProvider = object : CredentialsProvider {
            override fun getApiKey(): String {
                return Altetra_ApiKey
            }

            override fun getUsername(): String {
                return Altetra_Username
            }

            override fun getDmpPushPersistentId(): String {
                return ""
            }
        }
        // Runs after the credentials are set, so the initial consent of false puts
        // consentRequired(true) in place before any event is pushed.
        updateAltetraSdkConfigConsentOptions()
    }

    fun trackSectionView(section: Section?, context: Context?) {
        section?.run {
            // Here, return leaves trackSectionView itself, so excluded services send no event at
            // all.
            if (Constants.ALTETRA_EXCLUDED_SECTION_SERVICE_NAME.contains(serviceName)) {
                return
            }
            val builder = getBuilder("SectionView", context)
            builder.location = contentURL
            // A null category name is sent as "unknown" rather than being left out.
            builder.addCustomParameters(CustomParameter("categoryName", categoryName ?: "unknown"))
            altetraSdk.pushEvents(builder.build())
        }
    }

    fun trackArticleView(article: Article?, context: Context?) {
        // A null article sends nothing.
        article?.run {
            val builder = getBuilder("ArticleView", context)
            builder.location = url
            builder.addCustomParameters(CustomParameter("articleId", id))
            altetraSdk.pushEvents(builder.build())
        }
    }

    companion object {
        const val SEGMENTS_CUSTOM_TARGETING_KEY = "CxSegments"

        /**
         * Built eagerly when the companion loads. The Altetra_* values are const and inlined, so
         * they are usable here even though they are declared below.
         */
        private val INSTANCE = Altetra()
        /**
         * Shared by every call and set on the first call that has a non-null context; until then,
         * reads and writes are skipped.
         */
        private var prefs: SharedPreferences? = null
        private const val TAG = "Altetra"
        private const val PREFS_NAME = "altetra_prefs"
        private const val PREFS_KEY_INVALID_USER = "invalid_user_id"

        private const val Altetra_ApiKey = "YOUR_ALTETRA_API_KEY"
        private const val Altetra_Username = "tracking@publisher.example"
        private const val Altetra_Site_Id = "YOUR_ALTETRA_SITE_ID"
        private const val Altetra_Site_Group_Id = "YOUR_ALTETRA_SITE_GROUP_ID"

        @JvmStatic
        fun getInstance(): Altetra = INSTANCE
    }

    /**
     * Returns the fetched segments, or the cache when the fetch fails, times out after 1000 ms, or
     * cannot start. For example, if [a, b] once succeeded and a later call times out, that call
     * returns [a, b].
     */
    suspend fun getUserSegmentIds(): List<String> {
        val results: List<String>? = withTimeoutOrNull(1000L){
            suspendCancellableCoroutine<List<String>?> { continuation ->
                val altetraUserId = altetraSdk.defaultUserId
                // A blank site group id or a missing SDK user id resolves to null at once, without
                // a network call.
                if (Altetra_Site_Group_Id.isNotBlank() && altetraUserId != null) {
                    val gigyaUserId = GigyaManager.getInstance().userId
                    // The Gigya identity is added as a second entry only when a Gigya user id
                    // exists.
                    val userIdentities = if (gigyaUserId != null) {
                        listOf(UserIdentity("cx", altetraUserId), UserIdentity("inm", gigyaUserId))
                    } else {
                        listOf(UserIdentity("cx", altetraUserId))
                    }
                    val segmentIds = listOf(Altetra_Site_Group_Id)
                    altetraSdk.getUserSegmentIds(
                        userIdentities,
                        segmentIds,
                        object : LoadCallback<List<String>> {
                            override fun onSuccess(segments: List<String>) {
                                continuation.resume(segments)
                            }

                            override fun onError(exception: Throwable) {
                                // Errors resolve to null instead of throwing, so the caller falls
                                // back to the cached list.
                                continuation.resume(null)
                            }
                        })
                } else {
                    continuation.resume(null)
                }
            }
        }
        // On failure or timeout, fall back to the last successfully fetched segments
        if (results != null) {
            // Only non-null results replace the cache, so a failure never erases earlier segments.
            cachedUserSegmentIds = results
        }
        return results ?: cachedUserSegmentIds
    }

    private fun getSharedPrefs(context: Context?): SharedPreferences? {
        if (prefs == null && context != null) {
            // Uses the application context, so the cached preferences are not tied to the caller's
            // context.
            prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        return prefs
    }

    private fun storeLastTrackedInvalidUser(context: Context?, userId: String) {
        context?.let {
            getSharedPrefs(context)?.edit()?.putString(PREFS_KEY_INVALID_USER, userId)?.apply()
        }
    }

    private fun getLastTrackedInvalidUser(context: Context?): String {
        var user = ""
        context?.let {
            // A null context, missing preferences or an absent key all yield the default value.
            user = getSharedPrefs(context)?.getString(PREFS_KEY_INVALID_USER, "") ?: user
        }
        return user
    }
}
