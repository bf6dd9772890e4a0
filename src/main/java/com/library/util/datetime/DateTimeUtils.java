package com.library.util.datetime;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

/**
 * This class provides helper methods for Date & Time
 */
@Singleton
public class DateTimeUtils {

    /**
     * A fixed English locale keeps month and day names the same on every device, whatever its
     * language setting.
     */
    private static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    @Inject
    DateTimeUtils() {
    }

    /**
     * Converts UTC Date & Time string into Local Date & Time
     *
     * @param dateTime String containing UTC date time
     * @return date-time in local
     */
    public DateTime convertUTCDateTimeToLocal(final String dateTime) {
        // Input without an offset is read as UTC; malformed text makes Joda's parser throw
        // IllegalArgumentException.
        Timber.d("convertUTCDateTimeToLocal() called with: input = [" + dateTime + "]");

        // Check constraints
        if (TextUtils.isEmpty(dateTime)) {
            Timber.e("convertUTCDateTimeToLocal: one of parameter is null or empty");
            // Empty or null input yields the current time, not null, so callers cannot tell it
            // from a parsed value.
            return new DateTime();
        }

        // Convert
        DateTime localDateTime = ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(dateTime)
                .withZone(DateTimeZone.getDefault());

        Timber.d("convertUTCDateTimeToLocal() returned: " + localDateTime);
        return localDateTime;
    }

    /**
     * Converts Local Date & Time string into UTC Date & Time
     *
     * @param dateTime String containing Local date time
     * @return date-time in UTC
     */
    public DateTime convertLocalDateTimeToUTC(final String dateTime) {
        // Input without an offset is read in the device's default zone, then shifted to UTC.
        Timber.d("convertLocalDateTimeToUTC() called with: input = [" + dateTime + "]");

        // Check constraints
        if (TextUtils.isEmpty(dateTime)) {
            Timber.e("convertLocalDateTimeToUTC: one of parameter is null or empty");
            // Same fallback: empty input returns the current instant.
            return new DateTime();
        }

        // Convert
        DateTime utcDateTime = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(dateTime)
                .withZone(DateTimeZone.UTC);

        Timber.d("convertLocalDateTimeToUTC() returned: " + utcDateTime);
        return utcDateTime;
    }

    /**
     * Changes the given string of date time from one format to another
     *
     * @param input         date string to be formatted
     * @param inputPattern  input date string pattern
     * @param outputPattern output date string pattern
     * @return formatted string for output date, or empty string if parsing fails
     */
    public String changeDateFormat(String input, String inputPattern, String outputPattern) {
        Timber.v("changeDateFormat() called with: inputPattern = [" + inputPattern + "], outputPattern = [" + outputPattern +
                "], input = [" + input + "]");
        // Stays empty if parsing fails, and that empty string is what callers get back.
        String strDate = "";

        // Fresh formatters per call, since SimpleDateFormat is not thread-safe; an invalid pattern
        // throws IllegalArgumentException.
        final SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, DEFAULT_LOCALE);
        final SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, DEFAULT_LOCALE);

        try {
            strDate = outputFormat.format(inputFormat.parse(input));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Timber.v("changeDateFormat() returned: " + strDate);
        return strDate;
    }

    /**
     * To check given date is between interval or not
     *
     * @param startDate start date
     * @param endDate   end date
     * @param givenDate given date
     * @return boolean value
     */
    public boolean isDateBetweenInterval(LocalDate startDate, LocalDate endDate, LocalDate givenDate) {
        // Inclusive at both ends: start 1 May, end 5 May, given 5 May gives true.
        return !givenDate.isBefore(startDate) && !givenDate.isAfter(endDate);
    }

    /**
     * To check is today's date
     *
     * @param dateTime DateTime
     * @return boolean value
     */
    public boolean isTodayDate(DateTime dateTime) {
        // The date is taken in the DateTime's own zone, today in the device's default zone.
        return dateTime.toLocalDate().equals(LocalDate.now());
    }

    /**
     * Day granularity: an earlier time today is not past.
     */
    public boolean isPastDate(DateTime dateTime) {
        return dateTime.toLocalDate().isBefore(LocalDate.now());
    }

    public boolean isPastTime(DateTime dateTime) {
        // Instant comparison, so one second ago already counts as past.
        return dateTime.isBefore(DateTime.now());
    }

    /**
     * To check if both date are same day
     *
     * @param dateTime first date-time
     * @param now      second date-time
     * @return boolean value
     */
    public boolean isSameDay(DateTime dateTime, DateTime now) {
        // Compares calendar dates, each in its own zone: Mon 22:00 and Tue 08:00 are 1 day apart,
        // so this returns false.
        Days days = Days.daysBetween(dateTime.toLocalDate(), now.toLocalDate());
        // The == check works because Joda hands back its shared ZERO constant for a zero count.
        return days == Days.ZERO;
    }

    /**
     * Formats given timestamp based on provided date format
     *
     * @param inputTS      input timestamp for which date is to be formatted
     * @param outputFormat output date format
     * @return formatted date string
     */
    public String formatTimeStamp(long inputTS, String outputFormat) {
        Timber.v("formatTimeStamp() called with: timestamp = [" + inputTS + "], format = [" + outputFormat + "]");

        // Check constraints
        if (TextUtils.isEmpty(outputFormat)) {
            Timber.e("formatTimeStamp: one of parameter is null or empty");
            return "";
        }

        // Format and return timestamp string
        Date date = new Date(inputTS);
        // inputTS is milliseconds since the epoch; output uses the device's default zone.
        final SimpleDateFormat format = new SimpleDateFormat(outputFormat, DEFAULT_LOCALE);
        final String formatted = format.format(date);

        Timber.v("formatTimeStamp() returned: " + formatted);
        return formatted;
    }

    /**
     * Returns the timestamp for the provided date string based on provided date format
     *
     * @param dateString date to be parsed
     * @param dateFormat input date format
     * @return timestamp
     */
    public long getTimeStamp(String dateString, String dateFormat) {
        Timber.v("getTimeStamp() called with: dateString = [" + dateString + "], dateFormat = [" + dateFormat + "]");

        // Check constraints
        if (TextUtils.isEmpty(dateString) || TextUtils.isEmpty(dateFormat)) {
            Timber.e("getTimeStamp: one of parameter is null or empty");
            // Empty input, like a parse failure below, falls back to the current time.
            return System.currentTimeMillis();
        }

        // Parse and return timestamp
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, DEFAULT_LOCALE);
        // Kept if parsing fails, so a bad string silently returns now.
        Date date = new Date(System.currentTimeMillis());
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
}
