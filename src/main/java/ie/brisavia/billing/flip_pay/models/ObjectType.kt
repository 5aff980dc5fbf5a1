/*
 * Each constant's value is its own name in lower case, so read value, not name, to get the
 * lowercase string.
 */
package ie.brisavia.billing.flip_pay.models

/**
 * Enum used for parameters on various calls
 */
enum class ObjectType(val value: String) {
    UNKNOWN("unknown"),
    PURCHASE("purchase"),
    REFUND("refund"),
    /**
     * Multi-word names keep their underscores, e.g. DISCOUNT_ASSIGNMENT gives discount_assignment.
     */
    DISCOUNT_ASSIGNMENT("discount_assignment"),
    COMMISSION("commission"),
    CUSTOMER("customer"),
    ITEM_GROUP("item_group"),
    ITEM("item"),
    PRICE("price"),
    CLAIM("claim"),
    NOTE("note"),
    CLIENT_ADMIN("client_admin"),
    COUPON("coupon"),
    COUPON_CODE("coupon_code"),
    LOCATION_OVERRIDE("location_override"),
    CARD("card"),
    SUPPORT_TICKET("support_ticket"),
    SUPPORT_TICKET_NOTE("support_ticket_note")
}
