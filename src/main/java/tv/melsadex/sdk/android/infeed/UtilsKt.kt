package tv.melsadex.sdk.android.infeed

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader
import tv.melsadex.sdk.android.infeed.template.MediaView

/**
 * Throws an IllegalStateException if a method is not called from the main application thread.
 */
internal fun assertMainThread() {
    if (!isMainThread()) {
        error("Method call should happen from the main thread.")
    }
}

/**
 * @return `true` if the current thread is the main application thread.
 */
internal fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread === Thread.currentThread()
}

/**
 * Register the view as the view of the given asset on the ad
 */
internal fun View.bindAsset(asset: NativeAsset?, ad: NativeAd) {
    asset ?: return
    ad.registerAssetView(this, asset)
}

/**
 * Register the view for the asset and add the text asset to the view
 */
internal fun TextView.bindTextAsset(asset: NativeAsset?, ad: NativeAd) {
    bindAsset(asset, ad)
    text = asset?.text
}

/**
 * Register the media view for the asset and add the image asset to the view
 */
internal fun MediaView.bindMediaAsset(asset: NativeAsset?, ad: NativeAd) {
    bindAsset(asset, ad)
    asset?.url?.let { addImage(Uri.parse(it)) }
}

/**
 * Register the view for the asset and add the image asset to the view
 */
internal fun ImageView.bindImageAsset(asset: NativeAsset?, ad: NativeAd) {
    bindAsset(asset, ad)
    asset?.url?.takeIf { it.isNotEmpty() }?.let {
        ImageLoader.Builder(context).build().load(it).setScaleType(ImageView.ScaleType.CENTER_INSIDE).into(this)
    }
}

/**
 * Go through all the view and return true if one of them encompass coordinate touch [x][y]
 */
fun ViewGroup.isPointInsideView(x: Float, y: Float): Boolean {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (x in child.x..(child.x + child.width) && y in child.y..(child.y + child.height)) {
            if (child is ViewGroup && child !is MediaView && !child.isPointInsideView(x - child.x, y - child.y)) {
                continue
            }
            return true
        }
    }
    return false
}

/**
 * Take a raw url query and return a JsonObject from it
 */
@Throws(UnsupportedEncodingException::class)
internal fun parseQueryString(input: String): JsonObject {
    return JsonObject().apply {
        if (input.isNotEmpty()) {
            val pairs = input.split("&")
            pairs.forEach { pair ->
                if (pair.isEmpty()) return@forEach
                val value = pair.split("=")
                addProperty(URLDecoder.decode(value[0], "UTF-8"), URLDecoder.decode(value.getOrElse(1) { "" }, "UTF-8"))
            }
        }
    }
}

/**
 * fill the session storage logger with data pass in parameter
 */
fun SessionStorage.fillSessionStorage(
    pid: Int,
    applicationInterface: ApplicationInterface,
    deviceInterface: DeviceInterface,
    sdkInterface: SDKInterface
) {
    this.pid = pid.toString()
    this.appPackage = applicationInterface.bundleId()
    this.appVersion = applicationInterface.version()
    this.sdkVersion = sdkInterface.version()
    this.osVersion = deviceInterface.osVersion().toInt()
}
