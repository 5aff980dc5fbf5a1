/*
 * Pairs a HyperlinkType with optional value, full URL and parameter strings.
 */
package com.velmevo.oneapps.sharedsdk.urlparser.model

data class HyperlinkInfo(
    val type: HyperlinkType,
    val value: String = "",
    val fullUrl: String = "",
    val urlParams: String? = null,
)
