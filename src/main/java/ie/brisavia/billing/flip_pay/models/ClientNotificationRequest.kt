package ie.brisavia.billing.flip_pay.models

import androidx.annotation.Keep

@Keep
/**
 * This object is sent as the body of a "send client notification" call
 */
data class ClientNotificationRequest(
    var client_id: String,
    var level: String,
    var message: String,
    var object_type: String,
    var object_id: String,
    var device_type: String,
    var os: String,
): RequestBody()
