/*
 * Measures how long each view stays on screen and posts that time to a heartbeat endpoint. Callers
 * drive it through trackView when a view appears, plus the background and foreground hooks, and
 * all of them share one AttentionTimeState. Ending a view or backgrounding the app adds the time
 * since the last mark to a running total and sends that total, in whole seconds, from a
 * fire-and-forget coroutine. Only ending a view resets the total, so background gaps are left out
 * while each send carries the view's cumulative time.
 */
package com.velmevo.oneapps.sharedsdk.analytics.service

import co.touchlab.stately.isolate.IsolateState
import com.velmevo.oneapps.sharedsdk.analytics.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.model.attentiontime.AttentionTimeData
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public class AttentionTimeService(
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val httpClient: HttpClient
) {

    private val state = AttentionTimeState()

    /**
     * The URL is resolved once, from the brand and environment, when the service is built.
     */
    private val heartbeatUrl: String = brandInfo.brand.getGlitrConfig(appInfo.environment).heartbeatUrl

    /**
     * A null viewId is logged and ignored, so the current view's timer keeps running. Otherwise
     * the previous view is closed out and its time sent before the new id is stored and timing
     * restarts.
     */
    fun trackView(viewId: String?) {
        if ( viewId == null ) {
            println("Error tracking heartbeat: viewId is null")
            return
        }
        stop()
        state.viewId = viewId
        state.markNow()
    }

    fun appBackgrounded() {
        // Before the first trackView no view is being timed, so nothing is sent.
        if ( state.firstRun ) {
            return
        }
        // The total is not cleared here, so it keeps growing after appForegrounded re-marks the
        // clock. For example, 10 s before backgrounding sends 10, and 5 s more after returning
        // makes the next send 15.
        stopTimerAndSendData()
    }

    fun appForegrounded() {
        state.markNow()
    }

    /**
     * The very first call only clears firstRun, since no earlier view exists to report.
     */
    private fun stop() {
        if ( state.firstRun ) {
            state.firstRun = false
            return
        }
        stopTimerAndSendData()
        state.apply {
            viewId = ""
            clearDuration()
        }
    }

    private fun stopTimerAndSendData() {
        val elapsedTime = state.addElapsedTime()
        // Rounded to the nearest second, so 2.6 s is sent as 3.
        sendData(state.viewId, elapsedTime.inSeconds.roundToLong())
    }

    private fun sendData(viewId: String, elapsedTime: Long) {
        // GlobalScope lets callers return at once; a failed post is only printed, never retried.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch {
            runCatching {
                httpClient.post<HttpStatement> {
                    url(heartbeatUrl)
                    contentType(ContentType.Application.Json)
                    userAgent("")
                    body =
                        AttentionTimeData(
                            applicationName = brandInfo.application,
                            applicationVersion = appInfo.appVersion,
                            brand = brandInfo.brandCode,
                            timestamp = elapsedTime,
                            viewId = viewId,
                        )
                }.execute()
            }.onFailure {
                println(it)
            }.onSuccess {
                println(it)
            }
        }
    }

    /**
     * Every getter, setter and update runs inside IsolateState.access, which hands the block the
     * single AttentionTimeStateData instance.
     */
    private class AttentionTimeState {
        private val state =
            IsolateState { AttentionTimeStateData() }

        var viewId: String
            get() = state.access { it.viewId }
            set(value) {
                state.access { it.viewId = value }
            }

        var firstRun: Boolean
            get() = state.access { it.firstRun }
            set(value) {
                state.access { it.firstRun = value }
            }

        fun markNow() {
            state.access { it.startedMark = TimeSource.Monotonic.markNow() }
        }

        /**
         * Leaves startedMark unchanged, so a fresh markNow is needed before the next interval is
         * counted.
         */
        fun addElapsedTime(): Duration = state.access {
            it.totalDuration += it.startedMark.elapsedNow()
            it.totalDuration
        }

        fun clearDuration() {
            state.access { it.totalDuration = kotlin.time.Duration.ZERO }
        }

        /**
         * firstRun starts true so the first stop sends nothing, and startedMark defaults to the
         * time this data is created.
         */
        private data class AttentionTimeStateData(
            var startedMark: TimeMark = TimeSource.Monotonic.markNow(),
            var totalDuration: Duration = kotlin.time.Duration.ZERO,
            var viewId: String = "",
            var firstRun: Boolean = true
        )
    }

}
