package ie.brisavia.billing.flip_pay.models

import androidx.annotation.Keep

/**
 * Calls use value, the lowercase string, not the constant name.
 */
@Keep
/**
 * Enum used for parameters on various calls
 */
enum class DeviceType(val value: String) {
    NONE("none"),
    DESKTOP("desktop"),
    MOBILE("mobile"),
    TABLET("tablet"),
    APP("app"),
    TV("tv")
}
