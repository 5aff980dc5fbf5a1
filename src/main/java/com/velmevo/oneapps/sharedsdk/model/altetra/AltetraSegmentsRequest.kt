package com.velmevo.oneapps.sharedsdk.model.altetra

import kotlinx.serialization.Serializable

/**
 * Body of a segment lookup: the users whose segments are asked for.
 */
@Serializable
data class AltetraSegmentsRequest(
    val users: List<AltetraUser>
)
