/*
 * Builds the flat string map that describes this ad session for logging: placement, app, SDK,
 * device and the user's opt-out state, read from the bridge objects each time the map is built.
 */
package tv.melsadex.sdk.android.infeed.core

import tv.melsadex.logger.LoggableSession
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

class AdSession(
    private val pid: Int,
    private val application: ApplicationInterface,
    private val device: DeviceInterface,
    private val sdk: SDKInterface,
    private val user: UserInterface
) : LoggableSession {

    /**
     * Starts from an empty map; the overload below fills that map in place and returns the same
     * instance.
     */
    override fun mapParameters() = mapParameters(mutableMapOf())
    override fun mapParameters(result: MutableMap<String, String>): Map<String, String> {
        result["pid"] = pid.toString()
        result["type"] = "nat"
        result["app"] = application.name()
        result["bundle"] = application.bundleId()
        result["appv"] = application.version()
        result["sdk"] = sdk.version()
        result["med"] = sdk.mediator()
        result["os"] = device.os()
        result["osv"] = device.osVersion()
        // The opt-out flag is written as "1" or "0", not as a boolean string.
        result["opt"] = if (user.systemOptout()) "1" else "0"
        return result
    }

    companion object
}
