/*
 * Base for per-brand settings; subclasses supply codes and a domain, from which appUrl and the
 * environment-dependent domainUrl are built.
 */
package com.velmevo.oneapps.sharedsdk.core.model

sealed class BrandInfo(private val environment: Environment) {

    abstract val brand: Brand

    abstract val analyticsBrandCode: String

    // Account and consent
    abstract val accountConsentBrandCode: String

    abstract val brandUrl: String
    abstract val deeplinkUriScheme: String

    /**
     * Same for every environment, unlike domainUrl.
     */
    val appUrl: String get() = "https://newsapp.$brandUrl"

    val application = "news-app"
    val weburlPrefix: String get() = when (environment) {
        Environment.PROD -> "www"
        Environment.PREVIEW -> "preview"
        Environment.DEV -> "test"
    }
    val domainUrl: String get() = "https://$weburlPrefix.$brandUrl"
}
