/*
 * Formats and parses dates and builds translated duration labels. Every notion of "now" comes from
 * getCurrentTimestamp or getCurrentDate, which read the test calendar when it is set and otherwise
 * the system calendar. getDurationLabel either translates one number with one unit, or, with no
 * unit, hands the seconds to getApproximateDuration. That method splits them into a leading unit
 * and passes it to composeDurationLabel, which joins it with at most one smaller nonzero unit
 * through the "composed_duration" translation.
 */
package io.didomi.sdk.resources

import androidx.annotation.VisibleForTesting
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object DateHelper {

    const val ONE_HOUR_IN_SECONDS = 60 * 60
    const val UNIT_YEAR = "year"
    const val UNIT_MONTH = "month"
    const val UNIT_DAY = "day"
    const val UNIT_HOUR = "hour"
    const val UNIT_MINUTE = "minute"
    const val UNIT_SECOND = "second"

    /**
     * Source-only marker for parameters meant to hold one of the UNIT_ constants; nothing checks
     * it at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TimeUnit

    /**
     * When set, it fixes the current time for every date comparison here; null falls back to a new
     * system Calendar on each call.
     */
    @VisibleForTesting
    var calendar: Calendar? = null

    fun getCurrentDate(): Date {
        return (calendar ?: Calendar.getInstance()).time
    }

    fun getCurrentTimestamp(): Long {
        return (calendar ?: Calendar.getInstance()).timeInMillis
    }

    fun toISOString(date: Date?): String? {
        return if (date == null) {
            null
        } else getDateFormatForISOString().format(date)
    }

    fun fromISOString(date: String?): Date? {
        if (date != null) {
            // A new formatter is built on each call, so no formatter instance is shared between
            // calls.
            val sdf = getDateFormatForISOString()
            try {
                return sdf.parse(date)
            } catch (ignored: ParseException) {
            }
        }
        return null
    }

    fun getDateFormatForISOString(): SimpleDateFormat {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.ENGLISH
        )
        // The pattern writes 'Z' as a literal, so the formatter must run in UTC for that suffix to
        // be true.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf
    }

    fun getDurationLabel(
        languagesHelper: LanguagesHelper,
        numericValue: Long,
        @TimeUnit unit: String? = null,
        formatBigNumber: Boolean = false
    ): String {
        // With no unit, numericValue is read as a number of seconds.
        if (unit == null) {
            // Send back an approximate value of the duration
            return getApproximateDuration(languagesHelper, numericValue)
        }
        // Only exactly 1 uses the "<unit>_singular" key, which takes no number; 0 and every other
        // value use "<unit>_plural" with {nb}.
        if (numericValue == 1L) {
            // 1 <unit>
            val unitKey: String = String.format("%s_singular", unit)
            return languagesHelper.getTranslation(unitKey)
        }
        // x <units>
        val formattedNumericValue = if (formatBigNumber)
            // Groups digits for the selected language, e.g. 31536000 becomes "31,536,000" in
            // English.
            NumberFormat.getNumberInstance(Locale(languagesHelper.selectedLanguage))
                .format(numericValue)
        else numericValue.toString()
        val wordsKey: String = String.format("%s_plural", unit)
        return languagesHelper.getTranslation(
            wordsKey,
            StringTransformation.NONE,
            mapOf("{nb}" to formattedNumericValue)
        )
    }

    fun getDurationLabelWithSecondsIfNeeded(
        languagesHelper: LanguagesHelper,
        durationInSeconds: Long
    ): String {
        val mainValue = getDurationLabel(languagesHelper, durationInSeconds)
        // Under a minute, the main label is already in seconds, so a detail would repeat it.
        if (durationInSeconds < 60) {
            return mainValue
        }

        // We have to use the number of seconds which might be large and format it accordingly
        val details = getDurationLabel(languagesHelper, durationInSeconds, UNIT_SECOND, true)
        return "$mainValue ($details)"
    }

    private fun getApproximateDuration(languagesHelper: LanguagesHelper, numberOfSeconds: Long): String {
        // A year is counted as 365 days
        var numInYears = (numberOfSeconds / 31536000L).toInt()
        val remainingSeconds = (numberOfSeconds % 31536000L).toInt()
        // Whole multiples of a year show only the year count, e.g. 63072000 gives 2 years.
        if (remainingSeconds == 0 && numInYears > 0) {
            return composeDurationLabel(
                languagesHelper, numInYears.toLong(), UNIT_YEAR,
                0L, null, 0L, null
            )
        }
        val remaining = remainingSeconds.toLong()
        // More than 360 days left: round up to the next year
        if (remaining > 31104000L) {
            numInYears++
            return composeDurationLabel(
                languagesHelper, numInYears.toLong(), UNIT_YEAR,
                0L, null, 0L, null
            )
        }
        // A month is counted as 30 days
        var numInMonths = remaining % 31536000L / 2592000L
        // Only a remainder of exactly 360 days reaches 12 months; it becomes one more year with 0
        // months and 0 days.
        if (numInMonths == 12L) {
            numInYears++
            numInMonths = 0L
        }
        val numInDays = remaining % 2592000L / 86400L
        if (numInYears > 0) {
            return composeDurationLabel(
                languagesHelper, numInYears.toLong(), UNIT_YEAR,
                numInMonths, UNIT_MONTH, numInDays, UNIT_DAY
            )
        }
        val numInHours = remaining % 86400L / ONE_HOUR_IN_SECONDS
        if (numInMonths > 0L) {
            return composeDurationLabel(
                languagesHelper, numInMonths, UNIT_MONTH,
                numInDays, UNIT_DAY, numInHours, UNIT_HOUR
            )
        }
        val numInMinutes = remainingSeconds % ONE_HOUR_IN_SECONDS / 60
        if (numInDays > 0L) {
            return composeDurationLabel(
                languagesHelper, numInDays, UNIT_DAY,
                numInHours, UNIT_HOUR, numInMinutes.toLong(), UNIT_MINUTE
            )
        }
        val numInSeconds = remainingSeconds % 60
        if (numInHours > 0L) {
            return composeDurationLabel(
                languagesHelper, numInHours, UNIT_HOUR,
                numInMinutes.toLong(), UNIT_MINUTE, numInSeconds.toLong(), UNIT_SECOND
            )
        }
        return if (numInMinutes > 0) {
            composeDurationLabel(
                languagesHelper, numInMinutes.toLong(), UNIT_MINUTE,
                numInSeconds.toLong(), UNIT_SECOND, 0L, null
            )
        } else {
            // Also reached for 0 seconds, which uses the plural key with {nb} set to 0.
            getDurationLabel(languagesHelper, numInSeconds.toLong(), UNIT_SECOND)
        }
    }

    fun isDateInThePast(date: Date?): Boolean {
        // A null date and a date equal to now both count as not in the past.
        return date != null && date.time < getCurrentTimestamp()
    }

    fun getNumberOfSecondsBetweenNowAndDate(date: Date): Int {
        // Integer division truncates toward zero; future dates give negative values.
        return (getCurrentTimestamp() - date.time).div(1_000).toInt()
    }

    fun getNumberOfDaysBetweenTodayAndDate(date: Date): Int {
        // Counts whole 24-hour periods, not calendar days, so 36 hours ago gives 1.
        return (getCurrentTimestamp() - date.time).div(1_000 * 60 * 60 * 24).toInt()
    }

    private fun composeDurationLabel(
        languagesHelper: LanguagesHelper,
        number1: Long, unit1: String,
        number2: Long, unit2: String?,
        number3: Long, unit3: String?
    ): String {
        val label1 = getDurationLabel(languagesHelper, number1, unit1)
        // The second unit wins when nonzero; the third is used only when the second is 0. For
        // example, 2 days, 0 hours and 5 minutes gives "2 days" with "5 minutes".
        if (number2 > 0) {
            val label2 = getDurationLabel(languagesHelper, number2, unit2)
            return composeTwoUnits(languagesHelper, label1, label2)
        } else if (number3 > 0) {
            val label3 = getDurationLabel(languagesHelper, number3, unit3)
            return composeTwoUnits(languagesHelper, label1, label3)
        }
        return label1
    }

    private fun composeTwoUnits(
        languagesHelper: LanguagesHelper,
        unit1: String,
        unit2: String
    ): String {
        return languagesHelper.getTranslation(
            "composed_duration",
            StringTransformation.NONE,
            mapOf("{unit1}" to unit1, "{unit2}" to unit2)
        )
    }

    fun getGMTTimestamp(timeInMs: Long): String {
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        // DateFormat.format(Object) reads the Long as epoch milliseconds. The pattern has no zone
        // field, so " GMT" is appended as text.
        return sdf.format(timeInMs) + " GMT"
    }
}
