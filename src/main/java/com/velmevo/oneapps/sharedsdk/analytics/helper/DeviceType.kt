/*
 * Classifies devices as tablet or phone, with lowercase labels.
 */
package com.velmevo.oneapps.sharedsdk.analytics.helper

enum class DeviceType(val data: String) {
    TABLET("tablet"),
    PHONE("phone")
}
