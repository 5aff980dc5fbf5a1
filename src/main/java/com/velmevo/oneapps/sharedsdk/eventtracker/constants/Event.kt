/*
 * Bundles action, category, label and optional article id, wrapping label and id so that blank
 * text reads back as null.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

class Event(
    val action: EventAction,
    val category: String,
    label: String?,
    articleId: String? = null
) {
    val label: NonBlankString = NonBlankString(label)
    val articleId: NonBlankString = NonBlankString(articleId)
}
