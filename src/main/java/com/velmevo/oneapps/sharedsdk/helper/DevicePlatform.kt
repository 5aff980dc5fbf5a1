/*
 * Lists the two platforms, each carrying its display label in data.
 */
package com.velmevo.oneapps.sharedsdk.helper

enum class DevicePlatform(val data: String) {
    IOS(data = "iOS"),
    ANDROID(data = "Android")
}
