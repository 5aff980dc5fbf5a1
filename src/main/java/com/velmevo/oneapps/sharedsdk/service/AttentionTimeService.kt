/*
 * Measures how long each view stays on screen and posts that time, in seconds, to a heartbeat URL
 * chosen by brand and environment. Callers invoke trackView on each new screen and appBackgrounded
 * or appForegrounded as the app leaves and returns. A private state object holds the current view
 * id, a monotonic start mark, the accumulated duration and a first-run flag. Backgrounding adds
 * elapsed time and sends the running total, while a view change sends it and then resets it. Each
 * send is a fire-and-forget POST launched on GlobalScope.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.attentiontime.AttentionTimeData

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AttentionTimeService(
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val httpClient: HttpClient,
    private val logger: Logger?,
) {
    private val state = AttentionTimeState()
    private val heartbeatUrl =
        (getGlitrConfig(brandInfo.brand, appInfo.environment)).heartbeatUrl

    fun trackView(viewId: String?) {
        if (viewId == null) {
            logger?.logError("Error tracking heartbeat: viewId is null")
            return
        }
        // Closes out the previous view first; the new id and start mark are set only after the old
        // duration has been handed to sendData.
        stop()
        state.viewId = viewId
        state.markNow()
    }

    fun appBackgrounded() {
        // Before the first trackView there is no view to report, so backgrounding sends nothing.
        if (state.firstRun) {
            return
        }
        // The total is sent but not cleared. For example, 10 s visible then backgrounded sends 10;
        // after foregrounding, a new view 5 s later sends 15 and only then clears it.
        stopTimerAndSendData()
    }

    fun appForegrounded() {
        // Restarts the mark so that time spent in the background is not counted.
        state.markNow()
    }

    private fun stop() {
        // Nothing has been timed yet before the first view
        if (state.firstRun) {
            state.firstRun = false
            return
        }
        stopTimerAndSendData()
        state.viewId = ""
        state.clearDuration()
    }

    private fun stopTimerAndSendData() {
        val duration = state.addElapsedTime()
        // Only whole seconds are sent, with the fraction dropped: 2.9 s becomes 2.
        sendData(state.viewId, duration.toLong(DurationUnit.SECONDS))
    }

    /**
     * viewId arrives as a parameter instead of being read from state inside the coroutine, so the
     * reset that stop does right after this call does not change the id that gets posted.
     */
    private fun sendData(
        viewId: String,
        durationInSeconds: Long,
    ) {
        GlobalScope.launch {
            try {
                httpClient
                    .prepareRequest {
                        contentType(ContentType.Application.Json)
                        userAgent("")
                        url(heartbeatUrl)
                        setBody(
                            AttentionTimeData(
                                brandInfo.application,
                                appInfo.appVersion,
                                brandInfo.analyticsBrandCode,
                                durationInSeconds,
                                viewId,
                            ),
                        )
                        method = HttpMethod.Post
                    }.execute()
            } catch (e: Throwable) {
                // Request failures stay inside the coroutine and are only logged, so callers never
                // see them.
                logger?.logError("Error tracking heartbeat: $e")
            }
        }
    }

    private class AttentionTimeState() {
        private val state = AttentionTimeStateData()

        var viewId: String
            get() = state.viewId
            set(value) {
                state.viewId = value
            }

        var firstRun: Boolean
            get() = state.firstRun
            set(value) {
                state.firstRun = value
            }

        fun markNow(): TimeMark {
            state.startedMark = TimeSource.Monotonic.markNow()
            return state.startedMark
        }

        fun addElapsedTime(): Duration {
            state.totalDuration += state.startedMark.elapsedNow()
            return state.totalDuration
        }

        fun clearDuration(): Duration {
            state.totalDuration = Duration.ZERO
            return state.totalDuration
        }

        private data class AttentionTimeStateData(
            var startedMark: TimeMark = TimeSource.Monotonic.markNow(),
            var totalDuration: Duration = Duration.ZERO,
            var viewId: String = "",
            var firstRun: Boolean = true,
        )
    }
}
