package ie.brisavia.billing.flip_pay.models

/**
 * Enum used for parameters on various calls
 */
enum class OsType(val value: String) {
    /**
     * Only two platforms exist here. value holds the lowercase parameter string.
     */
    ANDROID("android"),
    IOS("ios")
}
