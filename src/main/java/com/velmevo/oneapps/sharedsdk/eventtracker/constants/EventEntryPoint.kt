/*
 * Closed set of singleton entry points, each carrying its tracking name; because the class is
 * sealed, a when over it can be exhaustive without else.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

sealed class EventEntryPoint(val name: String) {
    object ConversionWall: EventEntryPoint("conversionwall")
    object Settings: EventEntryPoint("settings")
    object RefreshToken: EventEntryPoint("refreshtoken")
    object Unknown: EventEntryPoint("unknown")
}
