/*
 * Parses timestamp strings in the yyyy-MM-dd'T'HH:mm:ssZ pattern and turns them into display text,
 * a future check, elapsed-time labels or a Date. Each method builds its own SimpleDateFormat on
 * every call, so no formatter state is shared between calls. Parse failures are swallowed rather
 * than thrown: the text methods return an empty string, getDateFromString returns null and
 * isFutureArticleDate returns true. Elapsed-time wording comes from string resources read through
 * the Context the caller passes in.
 */
package ie.brisavia.util;

import android.annotation.SuppressLint;
import android.content.Context;

import ie.independent.sundayworld.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds static helpers only; the private constructor keeps it from being instantiated.
 */
public class DateUtils {
    /**
     * Private constructor.
     */
    private DateUtils() {
    }

    /**
     * Convert from original format to "Monday, 05 June 2017"
     *
     * @param date The original date that we want to format
     * @return Returns the formatted date as a String
     */
    public static String getFormattedDateVerbose(String date) {
        // Names of days and months follow the default locale, and the time shifts to the default
        // time zone, so 2017-06-05T02:00:00+0000 reads Monday, 05 June 2017 on a UTC device but
        // Sunday, 04 June 2017 on a UTC-5 one.
        return performDateFormatting(date, "EEEE, dd MMMM yyyy");
    }

    /**
     * Convert from original format to the specified new Format
     *
     * @param date      The original date that we want to format
     * @param newFormat The new format of the date that we want
     * @return A String with the date of the specified format
     */
    @SuppressLint("SimpleDateFormat")
    public static String performDateFormatting(String date, String newFormat) {
        // Stays empty when the input doesn't match the pattern, so callers get an empty string
        // instead of an exception.
        String formattedDate = "";

        try {
            Date convertedDate;
            // The trailing Z reads a numeric offset such as +0100 directly after the seconds.
            SimpleDateFormat container = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            convertedDate = container.parse(date);
            // Any SimpleDateFormat pattern is accepted here; an invalid pattern throws
            // IllegalArgumentException, which the ParseException catch does not cover.
            SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat);
            formattedDate = outputFormat.format(convertedDate);
        } catch (ParseException ignored) {
        }

        return formattedDate;
    }

    /**
     * Returns true when the parsed instant is later than now, and also when the string can't be
     * parsed, so an unreadable date counts as future.
     */
    @SuppressLint("SimpleDateFormat")
    static boolean isFutureArticleDate(String date) {
        try {
            Date convertedDate;
            SimpleDateFormat container = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            convertedDate = container.parse(date);
            Date current = new Date();

            // An instant exactly equal to now is not after it, so it returns false.
            if (convertedDate.after(current)) {
                return true;
            }

        } catch (ParseException e) {
            return true;
        }
        return false;
    }

    /**
     * Return a date string in the format
     * "November 20 2017 01:20 PM"
     *
     * @param date The date that we want to convert
     * @return The date as a string
     */
    public static String getArticleTimeString(String date, Context context) {
        String timeString = "";

        try {
            Date convertedDate;
            SimpleDateFormat container = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            convertedDate = container.parse(date);

            // Locale.ENGLISH fixes the month names and AM/PM text whatever the device language is,
            // but the hour still follows the default time zone; 2017-11-20T13:20:00+0000 gives
            // November 20 2017 01:20 PM on a UTC device.
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "MMMM dd yyyy hh:mm a", Locale.ENGLISH);

            timeString = outputFormat.format(convertedDate);

        } catch (ParseException ignored) {
        }

        return timeString;
    }

    /**
     * Return the elapsed time from a date
     *
     * @param date the initial date for comparison
     * @return A string with the elapsed time
     */
    public static String getElapsedTime(String date, Context context) {
        String timeString = "";

        try {
            Date convertedDate;
            SimpleDateFormat container = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            convertedDate = container.parse(date);
            Date current = new Date();
            // Counts whole seconds from the date to now; a future date makes this negative, and it
            // then falls through every branch to the single-minute label.
            long differenceInSeconds = (current.getTime() - convertedDate.getTime()) / 1000;

            // Checks units from largest to smallest with fixed 365-day years and 30-day months,
            // and the first non-zero unit wins. For example, 364 days gives 0 years and then 12
            // months, so the plural month text with 12; 90000 seconds gives 1 day and the singular
            // day text.
            int years = (int) (differenceInSeconds / 60 / 60 / 24 / 365);
            if (years == 1) {
                timeString = context
                        .getString(R.string.label_last_update_value_in_year);
            } else if (years > 0) {
                // The plural resources are formatted with the count as the only argument, so a %d
                // placeholder in them shows the number.
                timeString = String.format(context
                        .getString(R.string.label_last_update_value_in_years), years);
            } else {
                int months = (int) (differenceInSeconds / 60 / 60 / 24 / 30);
                if (months == 1) {
                    timeString = context
                            .getString(R.string.label_last_update_value_in_month);
                } else if (months > 0) {
                    timeString = String.format(context
                            .getString(R.string.label_last_update_value_in_months), months);
                } else {
                    int days = (int) (differenceInSeconds / 60 / 60 / 24);
                    if (days == 1) {
                        timeString = context
                                .getString(R.string.label_last_update_value_in_day);
                    } else if (days > 0) {
                        timeString = String.format(context
                                .getString(R.string.label_last_update_value_in_days), days);
                    } else {
                        int hours = (int) (differenceInSeconds / 60 / 60);
                        if (hours == 1) {
                            timeString = context
                                    .getString(R.string.label_last_update_value_in_hour);
                        } else if (hours > 0) {
                            timeString = String.format(context
                                    .getString(R.string.label_last_update_value_in_hours), hours);
                        } else {
                            int minutes = (int) (differenceInSeconds / 60);
                            // Zero and one minute share the singular text, so anything under two
                            // minutes reads as one minute.
                            if (minutes <= 1) {
                                timeString = context
                                        .getString(R.string.label_last_update_value_in_minute);
                            } else {
                                timeString = String.format(context
                                        .getString(R.string.label_last_update_value_in_minutes), minutes);
                            }
                        }
                    }
                }
            }

        } catch (ParseException ignored) {
        }

        return timeString;
    }

    /**
     * Returns null instead of throwing when the string doesn't match, so callers must check the
     * result before using it.
     */
    @SuppressLint("SimpleDateFormat")
    static Date getDateFromString(String date) {
        Date convertedDate = null;
        try {
            SimpleDateFormat container = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            convertedDate = container.parse(date);
        } catch (ParseException ignored) {
        }

        return convertedDate;
    }
}
