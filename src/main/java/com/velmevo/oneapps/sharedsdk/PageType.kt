/*
 * Page kinds sent as pagetype; MhnlTracker uses HOME, DETAIL, SECTION, SETTINGS, TAG and EXTRA.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class PageType(val data: String) {
    HOME("home"),
    DETAIL("detail"),
    SECTION("sectionoverview"),
    MENU("menu"),
    SETTINGS("settings"),
    SEARCH("search"),
    REGIO("regiooverview"),
    TAG("tagoverview"),
    EXTRA("extra")
}
