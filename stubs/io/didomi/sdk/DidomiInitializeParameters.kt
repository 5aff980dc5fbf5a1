// Stand-in for Didomi's public API (the Didomi SDK is not served here): the initialize parameters the app passes.
package io.didomi.sdk

class DidomiInitializeParameters(
    val apiKey: String,
    val noticeId: String? = null,
)
