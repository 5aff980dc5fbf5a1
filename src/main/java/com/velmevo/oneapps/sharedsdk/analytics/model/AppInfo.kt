/*
 * Groups the app's version, code and environment into one value.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

data class AppInfo(
    val appVersion: String,
    val appCode: String,
    val environment: Environment,
)
