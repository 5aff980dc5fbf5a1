/*
 * Reads Android device facts for the shared device-information interface. Screen pixels, device
 * name and OS release come from the system display metrics and Build when the object is built,
 * while device type and install source are worked out lazily on first read. The advertising id is
 * fetched on the IO dispatcher and comes back null on failure or when ad tracking is limited.
 */
package com.velmevo.oneapps.sharedsdk.helper

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.russhwolf.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

public class DeviceInformation(settings: Settings, private val context: Context) : BaseDeviceInformation(settings) {
    override val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels

    override val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels

    override val devicePlatform: DevicePlatform = DevicePlatform.ANDROID

    override val deviceName: String = "${Build.MANUFACTURER} ${Build.MODEL}"

    override val deviceOsVersion: String? = Build.VERSION.RELEASE

    override val deviceType: DeviceType by lazy {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Dividing pixels by dots per inch gives inches: 1080 by 2400 pixels at 400 dpi gives 2.7
        // by 6 inches and a diagonal near 6.58, so PHONE.
        val yInches = screenHeight / displayMetrics.ydpi
        val xInches = screenWidth / displayMetrics.xdpi
        val diagonalInches = sqrt(xInches * xInches + yInches * yInches)

        // A screen diagonal of 7 inches or more counts as a tablet
        if (diagonalInches >= 7) {
            DeviceType.TABLET
        } else {
            DeviceType.PHONE
        }
    }

    override val installSource: InstallSource by lazy {
        try {
            // A null installer name maps to Unknown, and any thrown exception also falls back to
            // Unknown.
            val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
            InstallSource.fromInstallerPackage(installerPackageName)
        } catch (e: Exception) {
            InstallSource.Android.Unknown
        }
    }

    override suspend fun getAdvertisementId(): String? {
        return withContext(Dispatchers.IO) {
            // Any failure from the blocking id lookup becomes null rather than an exception.
            runCatching {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // No id when ad tracking is limited or the id is zeroed out
                advertisingIdInfo.takeIf {
                    !it.isLimitAdTrackingEnabled &&
                            it.id != "00000000-0000-0000-0000-000000000000"
                }?.id
            }.getOrElse { null }
        }
    }
}
