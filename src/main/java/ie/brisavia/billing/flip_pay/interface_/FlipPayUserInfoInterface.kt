package ie.brisavia.billing.flip_pay.interface_

import ie.brisavia.billing.flip_pay.models.UserInfo

/**
 * Lets the FlipPay SDK ask the sign-in side who the user is, without knowing about Gigya.
 */
interface FlipPayUserInfoInterface {
    /**
     * The signed user details FlipPay's authenticate call needs, or null when nobody is signed in
     * or they could not be fetched.
     */
    suspend fun getUserInfoForAuthenticate(): UserInfo?

    fun getUid(): String?
}
