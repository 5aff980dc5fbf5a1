/*
 * Holds user segment strings, serialized with kotlinx.serialization; segments can be reassigned.
 */
package com.velmevo.oneapps.sharedsdk.model.altetra

import kotlinx.serialization.Serializable

@Serializable
internal data class AltetraUserSegments(
    var segments: List<String>
)
