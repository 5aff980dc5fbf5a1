package ie.brisavia.billing.flip_pay.models

/**
 * A snapshot of the signed-in Gigya account: the profile fields and the data fields. A field the
 * account does not have is "".
 */
data class AccountInfo(
    val uid: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val salutation: String,
    val occupation: String,
    val yearofbirth: String,
    val phone: String,
    val city: String,
    val country: String,
    val state: String,
    val zip: String,
    val verifiedDate: String,
)
