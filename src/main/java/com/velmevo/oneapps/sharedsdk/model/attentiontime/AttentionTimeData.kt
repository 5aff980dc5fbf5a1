/*
 * Holds one attention-time measurement as a kotlinx-serializable record.
 */
package com.velmevo.oneapps.sharedsdk.model.attentiontime

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys; isnewdataformat defaults to true.
 */
@Serializable
data class AttentionTimeData(
    val application: String,
    val appversion: String,
    val brandcode : String,
    val totalpageattentionspan: Long,
    val viewid: String,
    val isnewdataformat : Boolean = true
)
