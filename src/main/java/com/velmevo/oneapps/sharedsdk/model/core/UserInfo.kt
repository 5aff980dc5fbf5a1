/*
 * Holds account and subscription values in a mutable data class that kotlinx.serialization can
 * encode and decode.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import kotlinx.serialization.Serializable

/**
 * Decoding needs the four non-null fields; the two nullable ones default to null when absent.
 */
@Serializable
data class UserInfo(
    var identityaccountid: String,
    var identityauthenticationlevel: Int,
    var subscriptionstatus: Int,
    var subscriptiontype: String,
    var subscriptionid: String? = null,
    var identityaccounttype: String? = null
)
