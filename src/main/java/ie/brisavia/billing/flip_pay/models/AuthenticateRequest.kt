package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Sent as the query parameters of the "authenticate" call: the JSON names below are the parameter
 * names. The uid signature and its timestamp come from the signed-in Gigya account.
 */
data class AuthenticateRequest(
    @get:JsonProperty("uid") val uid: String,
    @get:JsonProperty("uid_signature") val uidSignature: String,
    @get:JsonProperty("signature_timestamp") val signatureTimestamp: Long,
    @get:JsonProperty("provider") val provider: String?,
    @get:JsonProperty("provider_id") val providerId: String?,
    @get:JsonProperty("client_id") val clientId: String,
    @get:JsonProperty("timestamp") val timestamp: Long,
    @get:JsonProperty("device_type") val deviceType: String,
    @get:JsonProperty("os") val os: String,
    @get:JsonProperty("api_version") val apiVersion: String,
)
