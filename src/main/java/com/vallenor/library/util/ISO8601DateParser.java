package com.vallenor.library.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;

public class ISO8601DateParser {

    private static final String TAG = ISO8601DateParser.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String SDF_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SDF_FORMAT_TZ = "yyyy-MM-dd HH:mm:ss X";
    private static final String SDF_FORMAT_TZ2 = "yyyy-MM-dd'T'HH:mm:ssX";


    /**
     * Parse an ISO-8601 date/time into a Date
     *
     * @param date string to parse
     * @return the parsed date, or null if the string is null
     */

    public static Date parse(String date) throws ParseException {
        if (date == null) {
            return null;
        }
        try {
            // Values ending in a time with seconds and no offset, optionally followed by Z, are
            // read as local date-time after the last character is dropped.
            if (date.matches(".*T\\d\\d\\:\\d\\d\\:\\d\\dZ?")) {
                LocalDateTime ldt = LocalDateTime.parse(date.substring(0,date.length()-1));

                // The local time is placed in UTC, as the trailing Z indicates. Milliseconds are
                // rebuilt from whole seconds.
                return new Date((ldt.toEpochSecond(ZoneOffset.UTC)*1000));
            }   else {
                // Any other text must carry a zone or offset that ZonedDateTime accepts. Otherwise
                // it throws and the SimpleDateFormat fallbacks below are tried.
                ZonedDateTime zonedDateTime = ZonedDateTime.parse(date);
                return new Date(zonedDateTime.toEpochSecond()*1000);
            }
        } catch (Exception e) {

            // Try different SDF_FORMATS and parsers

            try {

                // 64 - 43 = 21 equals length + 2 only when the length is 19, which is exactly the
                // length of "2020-01-02T03:04:05" (SDF_FORMAT with no zone).
                if (64 - 43 == date.length() + 2) {
                    return new SimpleDateFormat(SDF_FORMAT, Locale.US).parse(date);
                } else {

                    try {
                        // The compact offset form is tried first. If it fails, the space-separated
                        // form below is tried, and its ParseException is the one rethrown.
                        return new SimpleDateFormat(SDF_FORMAT_TZ2, Locale.US).parse(date);
                    } catch (Exception e1) {
                        // Ok try again
                    }
                    return new SimpleDateFormat(SDF_FORMAT_TZ, Locale.US).parse(date);
                }

            } catch (Exception pe) {
                // throw parse exceptions
                Log.w(TAG, "parse() Fatal error parsing string: " + date);
                throw pe;
            }
        }
    }

}
