/*
 * Enumerates the kinds a hyperlink can be classified as, including Invalid.
 */
package com.velmevo.oneapps.sharedsdk.urlparser.model

enum class HyperlinkType {
    Home,
    Article,
    Section,
    Tag,
    InternalUrl,
    ExternalUrl,
    ExtraPage,
    LiveSportsArticle,
    Briefing,
    Podcast,
    Mail,
    Invalid,
}
