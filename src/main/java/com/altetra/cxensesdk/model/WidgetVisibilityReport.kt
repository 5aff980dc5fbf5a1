/*
 * Wraps impressions so Gson reads and writes them under the JSON key "impressions".
 */
package com.altetra.cxensesdk.model

import com.google.gson.annotations.SerializedName

class WidgetVisibilityReport(
    @SerializedName("impressions")
    val impressions: List<Impression>
)
