package com.lanlavik.plugin.libs.sqlite.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contract for thread-safe transformation from text to date objects.
 */
public interface DateParser {

    /**
     * Parses text from the beginning of the given string to produce a date.
     *
     * @param source the text to parse
     * @return the parsed date
     * @throws ParseException if the beginning of the specified string cannot be parsed
     */
    Date parse(String source) throws ParseException;

    /**
     * Parses text from the given source and position to produce a date.
     *
     * @param source the text to parse
     * @param pos    the position at which parsing starts
     * @return the parsed date
     */
    Date parse(String source, ParsePosition pos);

    /**
     * Returns the pattern of this parser.
     *
     * @return the pattern of this parser
     */
    String getPattern();

    /**
     * Returns the time zone of this parser.
     *
     * @return the time zone of this parser
     */
    TimeZone getTimeZone();

    /**
     * Returns the locale of this parser.
     *
     * @return the locale of this parser
     */
    Locale getLocale();

    /**
     * Parses text from the given source and position to produce a date. The method may not use
     * the entire text of the given string. See {@link #parseObject(String)} for more information
     * on the parse method.
     *
     * @param source the text to parse
     * @param pos    the position at which parsing starts
     * @return the parsed date
     */
    Object parseObject(String source, ParsePosition pos);

    /**
     * Parses text from the beginning of the given string to produce a date. The method may not use
     * the entire text of the given string.
     * 
     * @param source the text to parse
     * @return the parsed date
     * @throws ParseException if the beginning of the specified string cannot be parsed
     */
    Object parseObject(String source) throws ParseException;
}
