package com.lanlavik.plugin.libs.sqlite.date;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contract for thread-safe formatting of date objects into text.
 */
public interface DatePrinter {

    /**
     * Returns the pattern of this formatter.
     *
     * @return the pattern of this formatter
     */
    String getPattern();

    /**
     * Returns the time zone of this formatter.
     *
     * @return the time zone of this formatter
     */
    TimeZone getTimeZone();

    /**
     * Returns the locale of this formatter.
     *
     * @return the locale of this formatter
     */
    Locale getLocale();

    /**
     * Formats a millisecond based date into a string using this formatter.
     *
     * @param millisSinceEpoch the date value, epoch milliseconds since January 1, 1970, 00:00:00 GMT
     * @return the string of the formatted date
     */
    String format(long millisSinceEpoch);

    /**
     * Formats a date object into a string using this formatter.
     *
     * @param date the date value
     * @return the string of the formatted date
     */
    String format(Date date);

    /**
     * Formats a calendar object into a string using this formatter.
     *
     * @param calendar the date and time information
     * @return the string of the formatted date
     */
    String format(Calendar calendar);

    /**
     * Formats a millisecond based date into a buffer using this formatter.
     *
     * @param millisSinceEpoch the date value, epoch milliseconds since January 1, 1970, 00:00:00 GMT
     * @param buf              the buffer to append to, not null
     * @return the buffer
     */
    StringBuffer format(long millisSinceEpoch, StringBuffer buf);

    /**
     * Formats a date object into a buffer using this formatter.
     *
     * @param date the date value
     * @param buf  the buffer to append to, not null
     * @return the buffer
     */
    StringBuffer format(Date date, StringBuffer buf);

    /**
     * Formats a calendar object into a buffer using this formatter.
     *
     * @param calendar the date and time information
     * @param buf      the buffer to append to, not null
     * @return the buffer
     */
    StringBuffer format(Calendar calendar, StringBuffer buf);

    /**
     * Formats a date object into a string buffer using this formatter.
     *
     * @param obj            the date value, not null
     * @param toAppendTo     the buffer to append to, not null
     * @param fieldPosition  on input: an alignment field if desired; on output: the offsets of
     *                       the alignment field, not null
     * @return the buffer
     * @throws IllegalArgumentException if the value to be formatted is not a valid date type
     */
    StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPosition);
}
