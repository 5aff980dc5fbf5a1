/*
 * Enumerates tracked actions; toString returns analyticsName, so string templates emit
 * "swipe-next" rather than the constant name SWIPE_NEXT.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

enum class EventAction(override val analyticsName: String) : AnalyticsConstant {
    CLICK("click"),
    SWIPE_NEXT("swipe-next"),
    SWIPE_PREVIOUS("swipe-previous"),
    SHOW("show"),
    DONT_SHOW("dont-show");

    override fun toString(): String = analyticsName
}
