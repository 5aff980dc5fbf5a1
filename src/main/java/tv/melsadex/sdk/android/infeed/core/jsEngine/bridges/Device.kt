/*
 * Gives the JavaScript engine read-only device facts such as battery, carrier, locale, network
 * type and screen size, fetched fresh on every call from Build constants or DeviceAndContext. os
 * and osVersion also serve native code through DeviceInterface.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface

import tv.melsadex.sdk.android.utils.AndroidVersion
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Device(context: Context) : DeviceInterface {

    private val appContext = context.applicationContext

    @JavascriptInterface
    fun batteryLevel(): String = DeviceAndContext.getBatteryLevelPerc(appContext)

    @JavascriptInterface
    fun batteryPowerSaving(): Boolean {
        val pm = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (AndroidVersion.isAtLeastLollipop()) pm.isPowerSaveMode else false
    }

    @JavascriptInterface
    fun brand(): String = Build.BRAND

    @JavascriptInterface
    fun carrier(): String = DeviceAndContext.getCarrier(appContext)

    @JavascriptInterface
    fun country(): String = DeviceAndContext.getCountry(appContext)

    @JavascriptInterface
    fun device(): String = Build.MODEL

    @JavascriptInterface
    fun env(): String = DeviceAndContext.getEnv()

    @JavascriptInterface
    fun family(): String = DeviceAndContext.getDeviceFamily(appContext)

    @JavascriptInterface
    fun language(): String = DeviceAndContext.getLocale(appContext)

    @JavascriptInterface
    fun network(): String = DeviceAndContext.getNetworkType(appContext)

    @JavascriptInterface
    override fun os(): String = DeviceAndContext.getOS()

    /**
     * fillSessionStorage converts this string with toInt, so there it must be a plain integer
     * string.
     */
    @JavascriptInterface
    override fun osVersion(): String = DeviceAndContext.getPlatformVersion(appContext)

    /**
     * Raw pixel counts from the display metrics, not density-independent units.
     */
    @JavascriptInterface
    fun screenHeight() = DeviceAndContext.getDisplayMetrics(appContext).heightPixels

    @JavascriptInterface
    fun screenWidth() = DeviceAndContext.getDisplayMetrics(appContext).widthPixels
}
