/*
 * Times section and article loads with Firebase Performance traces that stay open between a start
 * call and a matching stop call. Every running trace lives in one map under a key. Start methods
 * add a trace, attribute methods write onto the stored trace, and stop methods remove it and stop
 * it. A stop or attribute call with no matching start does nothing.
 */
package ie.brisavia.tracking.performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section

class PerformanceManager {

    /**
     * Running traces by key, in insertion order. This map is the only state the class keeps, and
     * every caller of the single instance shares it.
     */
    private val traces: MutableMap<String, Trace>

    constructor() {
        this.traces = LinkedHashMap<String, Trace>()
    }

    companion object {
        /**
         * Created on the first getInstance call. Kotlin's default lazy mode synchronizes that
         * first creation.
         */
        private val instanceHolder = lazy { PerformanceManager() }

        @JvmStatic
        fun getInstance(): PerformanceManager {
            return instanceHolder.value
        }

        private const val TAG = "PerformanceManager"

        const val AppStartTopStoriesLoadedTrace = "App Start and Display Top Stories"

        /**
         * Each prefix is both the Firebase trace name and the start of the map key. For example,
         * Article_Load plus id 123 gives the key Article_Load123.
         */
        private const val SectionLoad = "Section_Load"
        private const val ArticleLoad = "Article_Load"

        const val ArticleLoadTypeNotBlocked = "NotBlocked"
        const val ArticleLoadTypeNotBlockedShowMetering = "NotBlockedShowMetering"
        const val ArticleLoadTypeBlockedShowMeteringExpired = "BlockedShowMeteringExpired"
        const val ArticleLoadTypeBlockedShowMeteringExpiredPackagesError = "BlockedShowMeteringExpiredPackagesError"
        const val ArticleLoadTypeBlockedShowMeteringIncompleteUserData = "BlockedShowMeteringIncompleteUserData"
        const val ArticleLoadTypeBlockedShowRegistrationPrompt = "BlockedShowRegistrationPrompt"
        const val ArticleLoadTypeBlockedShowRegisterOrLogInPrompt = "BlockedShowRegisterOrLogInPrompt"
        const val ArticleLoadTypeBlockedShowSubscribePrompt = "BlockedShowSubscribePrompt"
        const val ArticleLoadTypeBlockedShowSubscribePromptPackagesError = "BlockedShowSubscribePromptPackagesError"

        const val ArticleLoadSourceDeepLink = "Deep_Link"
        const val ArticleLoadSourceRelatedArticle = "Related"
        const val ArticleLoadSourceWidget = "Widget"
        const val ArticleLoadSourcePush = "Push_Notification"
        const val ArticleLoadSourcePreload = "Preload"
        const val ArticleLoadSourceSectionList = "Section_List"
        const val ArticleLoadSourceSwipe = "Swipe"

    }

    fun startTrace(name: String) {
        // The name serves as both key and trace name. Starting a name that is already running
        // replaces the stored trace.
        traces.put(name, FirebasePerformance.startTrace(name))
    }

    fun stopTrace(name: String) {
        traces.remove(name)?.stop()
    }

    fun startSectionLoadTrace(section: Section) {
        val traceKey = SectionLoad + section.uniqueId
        val sectionLoadTrace = FirebasePerformance.startTrace(SectionLoad)
        traces[traceKey] = sectionLoadTrace
        val source = section.getSectionHierarchyStringDelimitedBy("|")
        // Sets the attribute 'source' to the section's hierarchy string, joined by '|'.
        addSourceToTrace(sectionLoadTrace, source)
    }

    fun stopSectionLoadTrace(section: Section) {
        val traceKey = SectionLoad + section.uniqueId
        traces.remove(traceKey)?.stop()
    }

    @JvmOverloads
    fun startArticleLoadTrace(articleId: String, source: String? = null) {
        val traceKey = ArticleLoad + articleId
        val trace = FirebasePerformance.startTrace(ArticleLoad)
        traces.put(traceKey, trace)
        source?.let {
            addSourceToTrace(trace, source)
        }
    }

    fun addSourceToTrace(trace: Trace, source: String) {

        trace.putAttribute("source", source)

    }

    fun addArticleLoadWallTypeToTrace(articleId: String, wallType: String) {
        val traceKey = ArticleLoad + articleId
        // Writes only onto an article trace that is still running. A later call overwrites the
        // earlier wallType.
        traces[traceKey]?.putAttribute("wallType", wallType)
    }

    @JvmOverloads
    fun stopArticleLoadTrace(articleId: String, article: Article? = null) {
        val traceKey = ArticleLoad + articleId
        // The trace is removed before it is stopped, so a second stop for the same id finds
        // nothing.
        val trace = traces.remove(traceKey)
        trace?.stop()
    }

    fun replaceArticleTraceIfExists(articleId: String, source: String) {
        val traceKey = ArticleLoad + articleId
        // If this id has no running trace, nothing starts. Otherwise the old trace leaves the map
        // without stop, and a fresh trace, timed from now, copies its attributes and then gets the
        // new source.
        val existingTrace = traces.remove(traceKey) ?: return

        val newTrace = FirebasePerformance.startTrace(ArticleLoad)
        for (attribute in existingTrace.attributes) {
            newTrace.putAttribute(attribute.key, attribute.value)
        }
        addSourceToTrace(newTrace, source)
        traces[traceKey] = newTrace
    }

    fun updateArticleTraceStartTime(articleId: String) {
        val traceKey = ArticleLoad + articleId
        val existingTrace = traces.remove(traceKey) ?: return

        // Same restart as above, but the copied attributes, source included, stay as they were, so
        // only the start time moves.
        val newTrace = FirebasePerformance.startTrace(ArticleLoad)
        traces[traceKey] = newTrace
        for (attribute in existingTrace.attributes) {
            newTrace.putAttribute(attribute.key, attribute.value)
        }
    }

    fun removeArticleLoadTrace(articleId: String) {
        val traceKey = ArticleLoad + articleId
        // Drops the trace without calling stop, so a later stopArticleLoadTrace for this id does
        // nothing.
        traces.remove(traceKey)
    }

    fun removeSectionLoadTrace(section: Section) {
        val traceKey = SectionLoad + section.uniqueId
        // Same as removeArticleLoadTrace, for section traces.
        val trace = traces.remove(traceKey)
    }
}
