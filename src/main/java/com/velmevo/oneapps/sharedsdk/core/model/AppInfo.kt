/*
 * Describes the running app; environmentValue prefers a tracking name over the environment's data
 * string.
 */
package com.velmevo.oneapps.sharedsdk.core.model

data class AppInfo(
    val appVersion: String,
    val appCode: String,
    val environment: Environment
) {

    constructor(appVersion: String, appCode: String, cueEnvironment: CueEnvironment) : this(
        appVersion, appCode, cueEnvironment.baseEnvironment
    ) {
        // Runs after property initializers, so this value stays set; copy() and equals() ignore
        // it.
        trackingEnvironment = cueEnvironment.trackingName
    }

    private var trackingEnvironment: String? = null
    val environmentValue: String get() = trackingEnvironment ?: environment.data
}
