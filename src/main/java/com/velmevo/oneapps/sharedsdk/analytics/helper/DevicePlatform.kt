/*
 * Names the device platforms, each carrying its label in data.
 */
package com.velmevo.oneapps.sharedsdk.analytics.helper

enum class DevicePlatform(val data: String) {
    IOS("iOS"),
    ANDROID("Android")
}
