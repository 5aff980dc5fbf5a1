/*
 * Holds one recommended widget entry: its title, links and extra properties.
 */
package com.altetra.cxensesdk.model

class WidgetItem(
    val title: String?,
    val url: String?,
    val clickUrl: String?,
    val properties: Map<String, Any>
)
