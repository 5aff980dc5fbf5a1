/*
 * Android entry point that builds a SharedBootstrap from a Context, reading the app's default
 * shared preferences for both the general settings store and the device information.
 */
@file:JvmName("SharedBootstrapKt")

package com.velmevo.oneapps.sharedsdk

import android.content.Context
import android.preference.PreferenceManager

import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.helper.DeviceInformation
import com.russhwolf.settings.AndroidSettings

@Suppress("unused")
fun SharedBootstrap.Companion.create(
    context: Context,
    brand: Brand,
    appInfo: AppInfo
): SharedBootstrap {
    val perferences = AndroidSettings(PreferenceManager.getDefaultSharedPreferences(context))
    // Second wrapper over the same default preferences, so device info and tracking settings share
    // one store.
    val deviceInfoSettings = AndroidSettings(PreferenceManager.getDefaultSharedPreferences(context))
    val deviceInfo = DeviceInformation(deviceInfoSettings, context)

    return SharedBootstrap(brand, appInfo, perferences, deviceInfo)
}
