/*
 * Describes side-menu onboarding as a start-time string, a mutable display counter and the buttons
 * to show; it is Parcelable so it can be passed between Android components.
 */
package ie.brisavia.model.generalconfig.provider

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SideMenuConfiguration(
    val from:String = "",
    var numberOfDisplaysUntilDismissed:Int = 0,
    val buttons :Array<SideMenuOnBoardingItem> = arrayOf()
): Parcelable{

    /**
     * JsonIgnore keeps this computed getter out of Jackson serialization.
     */
    @JsonIgnore
    fun getFromAsDateTimeInstant(): Instant? {
        return try {
            // The pattern needs whole seconds and an offset that X reads, such as Z or +01; any
            // text that does not match, or any other exception, returns null.
            val formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ssX")
            val offsetDateTime = OffsetDateTime.parse(from, formatter)
            offsetDateTime.toInstant()
        } catch (e: Exception) {
            null
        }
    }

    @Parcelize
    data class SideMenuOnBoardingItem(
    val label :String = "",
    val infoDescription:String = ""
): Parcelable
}
