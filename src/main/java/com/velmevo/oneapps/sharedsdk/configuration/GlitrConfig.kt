package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.Environment

/**
 * Where the Glitr partner posts events and views, and the attention time service its heartbeats.
 */
class GlitrConfig(baseUrl: String) {
    val eventUrl: String = "$baseUrl/event"
    val viewUrl: String = "$baseUrl/view"
    val heartbeatUrl: String = "$baseUrl/heartbeat"
}

/**
 * System property that, when set, replaces the collector's base URL for every brand and
 * environment, for example with a collector on 127.0.0.1.
 */
const val GLITR_URL_PROPERTY = "sharedsdk.glitr.url"

/**
 * One collector serves every brand (the brand travels in the payload's brandcode); production
 * apps post to the production collector, preview and dev builds to the test one.
 */
@Suppress("UNUSED_PARAMETER")
fun getGlitrConfig(brand: Brand, environment: Environment): GlitrConfig {
    val baseUrl = System.getProperty(GLITR_URL_PROPERTY) ?: when (environment) {
        Environment.PROD -> "https://glitr.example"
        Environment.PREVIEW, Environment.DEV -> "https://test.glitr.example"
    }
    return GlitrConfig(baseUrl)
}
