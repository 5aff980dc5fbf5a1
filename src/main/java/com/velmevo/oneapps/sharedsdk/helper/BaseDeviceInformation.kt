/*
 * Gives each device-information object a lasting identifier: a random UUID made on first read and
 * saved in the settings store for later reads.
 */
package com.velmevo.oneapps.sharedsdk.helper

import com.russhwolf.settings.Settings
import java.util.UUID

public abstract class BaseDeviceInformation(private val settings: Settings) : IDeviceInformation {
    override val deviceUuid: String by lazy {
        settings.getStringOrNull("PREFERENCE_GUID_KEY")
            ?: run {
                val uuid = UUID.randomUUID().toString()
                settings.putString(key = "PREFERENCE_GUID_KEY", value = uuid)
                uuid
            }
    }
}
