/*
 * Widget result; items default to empty, and template and style default to null.
 */
package com.altetra.cxensesdk.model

class WidgetResponse(
    val items: List<WidgetItem> = listOf(),
    val template: String? = null,
    val style: String? = null
)
