/*
 * Supplies JVM wall-clock milliseconds and a Ktor client on the OkHttp engine.
 */
package com.velmevo.oneapps.sharedsdk.helper

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

fun currentTimeMillis(): Long = System.currentTimeMillis()

fun httpClient(config: HttpClientConfig<*>.() -> Unit): HttpClient = HttpClient(OkHttp) {
    config()

    // Added after the caller's config, so retrying failed connections stays enabled.
    engine {
        config {
            retryOnConnectionFailure(true)
        }
    }
}
