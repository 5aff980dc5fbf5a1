/*
 * Checks that views and events tracked through the SDK reach the Glitr endpoints as JSON requests
 * carrying the data layer. Before each test an HttpServer on a free loopback port records every
 * request's path and parsed body, and GLITR_URL_PROPERTY is pointed at it. After each test the
 * property is cleared and the server stopped. next() hands requests out by path, so a test can
 * wait for a view, event or heartbeat in any order of arrival.
 */
package com.velmevo.oneapps.sharedsdk

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.velmevo.oneapps.sharedsdk.configuration.GLITR_URL_PROPERTY
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.Environment
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.service.TrackingService
import com.velmevo.oneapps.sharedsdk.service.create
import com.velmevo.oneapps.sharedsdk.service.createEventTracker
import com.velmevo.oneapps.sharedsdk.service.createViewTracker
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The SDK as GlitrAnalyticsManager drives it (brand SW, no partner platforms): tracked views and
 * events become the Glitr partner's requests, received here by a collector on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlitrTrackingTest {
    /**
     * Filled on the server's handler thread and drained by next() on the test thread; the blocking
     * queue gives next() a poll with a timeout.
     */
    private val received = LinkedBlockingQueue<Pair<String, JsonObject>>()
    /**
     * Requests already taken off the queue while waiting for another path; only next() touches it,
     * on the test thread.
     */
    private val pending = mutableListOf<Pair<String, JsonObject>>()
    private lateinit var collector: HttpServer

    @Before
    fun startCollector() {
        // Port 0 lets the system choose a free port, read back below from collector.address.port.
        collector = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The root context receives every path. A body that is not a JSON object throws before it
        // is queued, so next() then fails with "no request".
        collector.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            received.add(exchange.requestURI.path to Json.parseToJsonElement(body).jsonObject)
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        collector.start()
        // The endpoints then receive requests at /glitr/view, /glitr/event and /glitr/heartbeat.
        System.setProperty(GLITR_URL_PROPERTY, "http://127.0.0.1:${collector.address.port}/glitr")
    }

    @After
    fun stopCollector() {
        System.clearProperty(GLITR_URL_PROPERTY)
        collector.stop(0)
    }

    /** The next request that reached [path]; requests are sent concurrently, so others wait their turn. */
    private fun next(path: String): JsonObject {
        // One 10 second deadline covers every poll in this call, however many requests for other
        // paths arrive first.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Parked requests are checked first and removed when returned, so each request is
            // handed out once. Example: heartbeat arrives before view; next("/glitr/view") parks
            // the heartbeat, and a later next("/glitr/heartbeat") finds it here without waiting.
            pending.firstOrNull { it.first == path }?.let { pending.remove(it); return it.second }
            val left = deadline - System.currentTimeMillis()
            // A negative time left becomes 0, an immediate poll; a null from the poll means
            // nothing arrived in time.
            pending += received.poll(left.coerceAtLeast(0), TimeUnit.MILLISECONDS) ?: throw AssertionError("no request to $path")
        }
    }

    /**
     * Null for a missing key or a JSON null; jsonPrimitive throws for an object or array value.
     */
    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull

    /**
     * A fresh service per test, so viewsequence starts again at 1.
     */
    private fun service() = TrackingService.create(
        RuntimeEnvironment.getApplication(), emptyList(), Brand.SW, AppInfo("6.32.1", "2820", Environment.PROD)
    )

    /**
     * Only the twelfth of the thirteen flags varies: it is the one that governs Glitr here.
     */
    private fun consent(glitr: Boolean) = GdprUserConsent(
        true, true, true, true, true, true, true, true, true, true, true, glitr, false
    )

    @Test
    fun viewsAndEventsBecomeGlitrRequestsCarryingTheDataLayer() {
        val service = service()
        val viewTracker = createViewTracker(service)
        val eventTracker = createEventTracker(service)
        // User and consent are set before the first view, which then carries the account id and
        // consentcookies true.
        service.updateUserInfo(UserInfo("user-1", 1, 1, "D", "sub-1"))
        service.updateUserConsent(consent(glitr = true))

        viewTracker.trackArticleView(
            mutableMapOf("pageurl" to "https://www.brand-e.example/news/a1.html", "articleid" to "a1",
                "articletitle" to "Headline", "pagetype" to "detail", "pagesectionname" to "news"),
            PaywallType.NO_ACCESS, "utm_source=widget"
        )
        val article = next("/glitr/view")
        // The page URL comes back with its host changed and the utm parameter appended, and the
        // utm source is split out into pageutmsource.
        assertEquals("https://newsapp.brand-e.example/news/a1.html?utm_source=widget", article.text("pageurl"))
        assertEquals("widget", article.text("pageutmsource"))
        // PaywallType.NO_ACCESS is reported as plus_limit.
        assertEquals("plus_limit", article.text("accesswalltype"))
        assertEquals("Headline", article.text("pagetitle"))
        assertEquals("news", article.text("pagesectionname"))
        // Brand.SW becomes brand code swcom.
        assertEquals("swcom", article.text("brandcode"))
        assertEquals("6.32.1", article.text("appversion"))
        assertEquals("prod", article.text("environment"))
        assertEquals("user-1", article.text("identityaccountid"))
        assertEquals("1", article.text("subscriptionstatus"))
        assertEquals("true", article.text("consentcookies"))
        assertEquals("1", article.text("viewsequence"))

        eventTracker.trackSubscriptionPurchaseEvent("a1", "sub-1")
        val purchase = next("/glitr/event")
        assertEquals("purchase", purchase.text("eventaction"))
        assertEquals("subscriptionshop", purchase.text("eventcategory"))
        // The label is the subscription id, a hyphen, then the article id.
        assertEquals("sub-1-a1", purchase.text("eventlabel"))
        // The event is tied to the latest view and its session.
        assertEquals(article.text("viewid"), purchase.text("viewid"))
        assertEquals(article.text("sessionid"), purchase.text("sessionid"))

        eventTracker.trackVideoEvent(
            mutableMapOf("videoid" to "v1", "eventcategory" to "video", "eventlabel" to "https://www.brand-e.example/news/a1.html"),
            "play"
        )
        val video = next("/glitr/event")
        assertEquals("play", video.text("eventaction"))
        assertEquals("true", video.text("ismediaevent"))
        // The event label's URL gets the same host change as pageurl.
        assertEquals("https://newsapp.brand-e.example/news/a1.html", video.text("eventlabel"))

        viewTracker.trackView(mutableMapOf("pagetype" to "home", "pageurl" to "https://www.brand-e.example/"))
        val home = next("/glitr/view")
        // The second view points back at the article view and counts 2.
        assertEquals(article.text("viewid"), home.text("previousviewid"))
        assertEquals("2", home.text("viewsequence"))
        // Moving on from the article sends the attention time it got.
        val heartbeat = next("/glitr/heartbeat")
        // The heartbeat belongs to the view that was left, not the new one.
        assertEquals(article.text("viewid"), heartbeat.text("viewid"))
        assertEquals("swcom", heartbeat.text("brandcode"))
    }

    @Test
    fun withoutGlitrConsentTheViewIsSentWithTheAccountIdMasked() {
        val service = service()
        val viewTracker = createViewTracker(service)
        // No consent has been given to this service yet.
        service.updateUserInfo(UserInfo("user-1", 1, 0, "null"))

        viewTracker.trackView(mutableMapOf("pagetype" to "home"))
        val withheld = next("/glitr/view")
        // The view is still sent, with the account id masked.
        assertEquals("no-consent", withheld.text("identityaccountid"))
        assertEquals("false", withheld.text("consentcookies"))

        // Consent given later applies to the next views.
        service.updateUserConsent(consent(glitr = true))
        viewTracker.trackView(mutableMapOf("pagetype" to "home"))
        assertEquals("user-1", next("/glitr/view").text("identityaccountid"))
    }
}
