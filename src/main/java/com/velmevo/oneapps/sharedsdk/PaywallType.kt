/*
 * Access states; LOGGED_OUT and NEEDS_CONFIRMATION share the same wall string.
 */
package com.velmevo.oneapps.sharedsdk

enum class PaywallType(val accessWallTypeValue: String) {
    NONE("none"),
    LOGGED_OUT("plus"),
    NEEDS_CONFIRMATION("plus"),
    NO_ACCESS("plus_limit")
}
