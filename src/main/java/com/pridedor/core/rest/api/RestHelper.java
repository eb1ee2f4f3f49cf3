/*
 * Static helpers that turn request strings into dates, date pairs, ranges and numbers. Each parser
 * returns null, or an empty array, on blank or unparseable input instead of throwing, so callers
 * must check the result. Date text goes through DateUtils.stringToLocalDate, and DateUtils also
 * builds durations from two parsed dates.
 */
package com.pridedor.core.rest.api;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.view.api.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

public class RestHelper {

    private static final Logger log = Logger.getLogger(RestHelper.class);

    /**
     * Private so the class is only used through its static methods.
     */
    private RestHelper() {
        // don't use this constructor
    }

    public static Pair<LocalDate, LocalDate> parseDuration(String dateFromStr, String dateToStr) {
        return parseDuration(dateFromStr, dateToStr, false);
    }

    /**
     * Returns null when either string is blank or unparseable, or when DateUtils rejects the pair
     * with IllegalArgumentException, which is only logged at debug level. The flag picks
     * getDurationEndDateInclusive, or getDuration with true as its third argument.
     */
    public static Pair<LocalDate, LocalDate> parseDuration(String dateFromStr, String dateToStr, boolean endDateInclusive) {
        if (StringUtils.isBlank(dateFromStr) || StringUtils.isBlank(dateToStr)) {
            return null;
        }
        LocalDate dateFrom = parseDate(dateFromStr);
        LocalDate dateTo = parseDate(dateToStr);
        if (dateFrom == null || dateTo == null) {
            return null;
        }

        try {
            return endDateInclusive
                    ? DateUtils.getDurationEndDateInclusive(dateFrom, dateTo)
                    : DateUtils.getDuration(dateFrom, dateTo, true);
        } catch (IllegalArgumentException e) {
            log.debug("Could not parse duration: " + dateFromStr + " - " + dateToStr);
            return null;
        }
    }

    /**
     * Parses the pair through the two-argument parseDuration, so endDateInclusive only chooses
     * which LocalDateRange factory wraps the pair; a null pair gives a null range.
     */
    public static LocalDateRange parseDurationToBoundedDateRange(final String dateFromStr, final String dateToStr, final boolean endDateInclusive) {
        final Pair<LocalDate, LocalDate> durationPair = parseDuration(dateFromStr, dateToStr);
        if (durationPair == null) {
            return null;
        }

        return endDateInclusive
                ? LocalDateRange.withEndInclusive(durationPair)
                : LocalDateRange.withEndExclusive(durationPair);
    }

    public static LocalDate parseDate(String dateStr) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        try {
            return DateUtils.stringToLocalDate(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(LocalDate date) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is made per call, since that class is not thread-safe and this
        // static method may run concurrently; the pattern gives a four-digit year and two-digit
        // month and day.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date.toDate());
    }

    public static Integer parseInteger(String integerStr) {
        // Ints.tryParse screens out text that is not an int, including values past the int range,
        // before NumberUtils.toInt parses it. "12" gives 12, while "12a" and "3000000000" give
        // null.
        if (StringUtils.isNotBlank(integerStr) && Ints.tryParse(integerStr) != null) {
            return NumberUtils.toInt(integerStr);
        }
        return null;
    }

    public static Long parseLong(String longStr) {
        // Same screening for long values, so out-of-range or non-numeric text gives null rather
        // than the 0 default of NumberUtils.toLong.
        if (StringUtils.isNotBlank(longStr) && Longs.tryParse(longStr) != null) {
            return NumberUtils.toLong(longStr);
        }
        return null;
    }

    public static Long[] parseLongs(String longsStr) {
        Collection<Long> scopeIds = Lists.newArrayList();

        // With a comma, each piece is parsed on its own and bad pieces are dropped;
        // StringUtils.split skips empty pieces, and a piece with spaces fails Longs.tryParse.
        // Example: "1,,x, 3,4" gives [1, 4].
        if (StringUtils.isNotBlank(longsStr) && StringUtils.contains(longsStr, ",")) {
            for (String scopeId : StringUtils.split(longsStr, ",")) {
                if (Longs.tryParse(scopeId) != null) {
                    scopeIds.add(NumberUtils.toLong(scopeId));
                }
            }
        } else {
            // Without a comma the whole string goes through parseLong, so "7" gives [7] and blank
            // or bad text gives an empty array.
            Long scopeId = parseLong(longsStr);
            if (scopeId != null) {
                scopeIds.add(scopeId);
            }
        }
        return scopeIds.toArray(new Long[scopeIds.size()]);
    }
}
