/*
 * Describes a brand and builds its web and app URLs from the brand's domain and the environment
 * passed in; being sealed, its subclasses sit in this module.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

sealed class BrandInfo(
    private val environment: Environment
) {
    abstract val deeplinkUriScheme: String
    abstract val brand: Brand
    abstract val brandCode: String
    abstract val brandUrl: String
    val application: String = "news-app"

    val domainUrl: String
        get() = "https://$weburlPrefix.$brandUrl"

    val appUrl: String
        get() = "https://newsapp.$brandUrl"

    val weburlPrefix: String
        get() {
            // The when must cover every Environment value, or this will not compile.
            return when (environment) {
                Environment.DEV -> "test"
                Environment.PREVIEW -> "preview"
                Environment.PROD -> "www"
            }
        }
}
