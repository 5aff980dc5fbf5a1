/*
 * Gives each device-information implementation an identifier that is stored in settings once and
 * reused on later reads.
 */
package com.velmevo.oneapps.sharedsdk.analytics.helper

import com.russhwolf.settings.Settings
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import java.util.UUID

const val PREFERENCE_GUID_KEY = "PREFERENCE_GUID_KEY"

abstract class BaseDeviceInformation(private val settings: Settings) : IDeviceInformation {
    /**
     * Lazy, so settings are read once per instance; a missing key gets a new random UUID that is
     * written back.
     */
    override val deviceUuid by lazy {
        settings.getStringOrNull(PREFERENCE_GUID_KEY) ?: UUID.randomUUID().toString().also {
            settings.putString(PREFERENCE_GUID_KEY, it)
        }
    }
}
