/*
 * Declares the device facts an implementation must expose; BaseDeviceInformation supplies
 * deviceUuid and leaves the rest to subclasses.
 */
package com.velmevo.oneapps.sharedsdk.helper

interface IDeviceInformation {
    val deviceUuid: String
    val deviceOsVersion: String?
    val screenWidth: Int
    val screenHeight: Int
    val devicePlatform: DevicePlatform
    val deviceName: String
    val deviceType: DeviceType
    val installSource: InstallSource
    /**
     * Suspending, so it can only be called from a coroutine.
     */
    suspend fun getAdvertisementId(): String?
}
