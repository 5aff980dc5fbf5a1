/*
 * Builds a TrackingService for an Android app and wraps it in the event and view trackers. create
 * makes the settings once and hands that same instance to both the device information and the
 * service, so both read and write the same stored values. The settings are loaded from a private
 * SharedPreferences file named "sharedsdk" into a Properties object, and every change rewrites
 * that file. Errors and warnings go to logcat under the tag SharedSdk.
 */
package com.velmevo.oneapps.sharedsdk.service

import android.content.Context
import android.util.Log
import com.velmevo.oneapps.sharedsdk.EventTracker
import com.velmevo.oneapps.sharedsdk.ViewTracker
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.toBrandInfo
import com.velmevo.oneapps.sharedsdk.helper.DeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.httpClient
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.russhwolf.settings.PropertiesSettings
import com.russhwolf.settings.Settings
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.util.Properties

/**
 * Builds the tracking service of an Android app: settings kept in the SDK's own shared preferences,
 * the device read from the context, one HTTP client sending and reading JSON bodies, and errors
 * written to logcat.
 */
fun TrackingService.Companion.create(
    context: Context,
    partnersPlatform: List<ITrackingPartnerPlatform>,
    brand: Brand,
    appInfo: AppInfo
): TrackingService {
    // Created once, because DeviceInformation and TrackingService must share it; two instances
    // would each rewrite the whole file with only their own keys.
    val settings = sharedPreferencesSettings(context)
    return TrackingService(
        deviceInfo = DeviceInformation(settings, context),
        brandInfo = brand.toBrandInfo(appInfo.environment),
        partnersPlatform = partnersPlatform,
        appInfo = appInfo,
        settings = settings,
        httpClient = httpClient { install(ContentNegotiation) { json() } },
        logger = LogcatLogger
    )
}

/**
 * Each call makes a new tracker; trackers made from the same service share its state.
 */
fun createEventTracker(trackingService: TrackingService): EventTracker = EventTracker(trackingService)

fun createViewTracker(trackingService: TrackingService): ViewTracker = ViewTracker(trackingService)

/**
 * Settings held in memory and written back to the shared preferences file after every change.
 */
private fun sharedPreferencesSettings(context: Context): Settings {
    val preferences = context.getSharedPreferences("sharedsdk", Context.MODE_PRIVATE)
    val properties = Properties()
    // Only String values are copied; an entry of any other type in the file is not loaded.
    preferences.all.forEach { (key, value) -> if (value is String) properties.setProperty(key, value) }
    return PropertiesSettings(properties) { changed ->
        val editor = preferences.edit().clear()
        changed.stringPropertyNames().forEach { editor.putString(it, changed.getProperty(it)) }
        // apply writes to disk in the background, so the callback returns before the file is
        // saved.
        editor.apply()
    }
}

private object LogcatLogger : Logger {
    private const val TAG = "SharedSdk"

    override fun logError(message: String, throwable: Throwable?) {
        Log.e(TAG, message, throwable)
    }

    override fun logWarning(message: String, throwable: Throwable?) {
        Log.w(TAG, message, throwable)
    }
}
