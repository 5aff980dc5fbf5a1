/*
 * Lists the three font sizes; toString yields the lowercase analytics name.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

enum class FontSize(override val analyticsName: String) : AnalyticsConstant {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large");

    override fun toString(): String = analyticsName
}
