/*
 * A serializable user record whose id and type may both be null.
 */
package com.velmevo.oneapps.sharedsdk.model.altetra

import kotlinx.serialization.Serializable

@Serializable
data class AltetraUser(
    val id: String?,
    val type: String?,
)
