package ie.brisavia.registration

import ie.brisavia.billing.flip_pay.models.AccountInfo

/**
 * Tells whether the account has every first-party data field the config marks as mandatory.
 *
 * Field names are the Gigya names, with or without their "profile." or "data." prefix, in any
 * case: "firstName", "profile.firstName" and "FIRSTNAME" are the same field. A blank value counts
 * as missing. Names the account does not know are skipped, since the user could never fill them
 * in. Without account info nothing is known, so the answer is false; without a list of mandatory
 * fields it is true.
 */
class UserHasMandatoryFieldsUseCase(
    private val accountInfo: AccountInfo?,
    private val mandatoryFields: Array<String>?
) {

    operator fun invoke(): Boolean {
        val account = accountInfo ?: return false
        val values = mapOf(
            "firstname" to account.firstName,
            "lastname" to account.lastName,
            "email" to account.email,
            "salutation" to account.salutation,
            "occupation" to account.occupation,
            "yearofbirth" to account.yearofbirth,
            "phone" to account.phone,
            "city" to account.city,
            "country" to account.country,
            "state" to account.state,
            "zip" to account.zip
        )
        return mandatoryFields.orEmpty().all { field ->
            val name = field.trim().lowercase().removePrefix("profile.").removePrefix("data.")
            values[name]?.isNotBlank() ?: true
        }
    }
}
