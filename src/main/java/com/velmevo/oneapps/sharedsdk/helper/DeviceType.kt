/*
 * Classifies a device as a tablet or a phone, each with a lowercase label in data.
 */
package com.velmevo.oneapps.sharedsdk.helper

enum class DeviceType(val data: String) {
    TABLET(data = "tablet"),
    PHONE(data = "phone")
}
