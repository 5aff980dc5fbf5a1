/*
 * Mutable holder for a uid with its signature and timestamp, plus optional provider fields.
 */
package ie.brisavia.billing.flip_pay.models

data class UserInfo(
    var uid:String,
    var uidSignature:String,
    var signatureTimestamp:Long,
    var provider:String? = null,
    var providerId:String? = null)
