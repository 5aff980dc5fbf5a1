package com.velmevo.oneapps.sharedsdk.eventtracker.constants

/**
 * A constant with the exact string that is sent to the analytics partners.
 */
interface AnalyticsConstant {
    val analyticsName: String
}
