/*
 * Joda-Time based date helpers for parsing and checking date strings, building and validating
 * start–end pairs, listing the days in a range, and clamping dates into a window from a fixed
 * earliest date to five years after today. A duration is a pair with an exclusive end. It is valid
 * when start comes before end, or equals it where single-day ranges are allowed. Only formatDate
 * uses the instance's locale.
 */
package com.pridedor.core.view.api;

import com.google.common.collect.Lists;
import com.pridedor.core.datetime.api.TempoDate;
import com.pridedor.core.datetime.range.LocalDateRange;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils
{
    private Locale locale;

    public static final String ANSI_DATE_FORMAT = "yyyy-MM-dd";

    public static final String TIME_FORMAT = "HH:mm";

    public static final String MIDNIGHT = "00:00";

    public static final String UI_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public DateUtils(Locale locale)
    {
        this.locale = locale;
    }

    public String formatDate(Date date)
    {
        if (date == null)
        {
            return "";
        }
        // Medium style follows the locale's conventions; a null date gives an empty string
        // instead.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return df.format(date);
    }

    public static LocalDate stringToLocalDate(String dateString)
            throws ParseException
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects out-of-range values such as month 13 instead of rolling them
        // over.
        simpleDateFormat.setLenient(false);
        return new LocalDate(simpleDateFormat.parse(dateString));
    }

    public static Pair<LocalDate, LocalDate> getDuration(Date start, Date end)
    {
        return getDuration(new LocalDate(start), new LocalDate(end));
    }

    public static Pair<LocalDate, LocalDate> getDuration(LocalDate start, LocalDate end)
    {
        return getDuration(start, end, false);
    }

    public static Pair<LocalDate, LocalDate> getDuration(LocalDate start, LocalDate end, boolean allowSingleDayDuration)
    {
        Pair<LocalDate, LocalDate> duration = Pair.of(start, end);
        // Without single-day allowance the start must be strictly before the end, so equal dates
        // throw IllegalArgumentException.
        if (!isDurationValid(duration, allowSingleDayDuration)) {
            throw new IllegalArgumentException("Invalid duration: " + start + " - " + end);
        }
        return duration;
    }

    public static LocalDate getEarlierDate(LocalDate date1, LocalDate date2) {
        if (date1 == null) {
            return date2;
        }

        // A null argument counts as absent and the other date is returned, so two nulls give null;
        // on a tie date1 is returned.
        if (date2 == null || date1.isEqual(date2) || date1.isBefore(date2)) {
            return date1;
        }

        return date2;
    }

    public static LocalDate getLaterDate(LocalDate date1, LocalDate date2) {
        if (date1 == null) {
            return date2;
        }

        // Same null and tie rules as getEarlierDate, with isAfter deciding.
        if (date2 == null || date1.isEqual(date2) || date1.isAfter(date2)) {
            return date1;
        }

        return date2;
    }

    public static Pair<LocalDate, LocalDate> getDurationEndDateInclusive(Date start, Date end)
    {
        return getDurationEndDateInclusive(new LocalDate(start), new LocalDate(end));
    }

    public static Pair<LocalDate, LocalDate> getDurationEndDateInclusive(LocalDate start, LocalDate end)
    {
        // Turns an inclusive end into the exclusive end that getDuration expects: start Monday,
        // end Wednesday becomes Monday to Thursday, and a start equal to the end now passes as one
        // day.
        return getDuration(start, end.plusDays(1));
    }

    public static List<LocalDate> getDays(LocalDate start, LocalDate end)
    {
        return getDays(Pair.of(start,end));
    }

    public static List<LocalDate> getDays(Pair<LocalDate, LocalDate> duration)
    {
        if (!isDurationValid(duration))
        {
            return Lists.newArrayList();
        }
        // Both ends are clamped into the safe window before the loop, so a very wide range is cut
        // to the earliest date through five years from today.
        LocalDate current = getSafeStartDate(duration.getLeft());
        LocalDate until = getSafeEndDate(duration.getRight());

        // If the whole range lies after the window, clamping puts until before current; moving
        // until to the next day yields just the start day instead of an empty list.
        if (until.toDate().before(current.toDate())) {
            until = current.plusDays(1);
        }

        List<LocalDate> days = Lists.newArrayList();
        // The end is exclusive: Monday to Thursday yields Monday, Tuesday and Wednesday.
        while(current.toDate().before(until.toDate())) {
            days.add(current);
            current = current.plusDays(1);
        }

        return days;
    }

    public static List<LocalDate> getDays(LocalDateRange dateRange) {
        if (!isDurationValid(dateRange)) {
            return Lists.newArrayList();
        }
        // No clamping here; a single-day range passes validation but has zero days between its
        // ends, so it gives an empty list, while Monday to Wednesday gives Monday and Tuesday.
        int numOfDaysBetween = Days.daysBetween(dateRange.getStartInclusive(), dateRange.getEndExclusive()).getDays();
        return IntStream.iterate(0, i -> i + 1)
                .limit(numOfDaysBetween)
                .mapToObj(i -> dateRange.getStartInclusive().plusDays(i))
                .collect(Collectors.toList());
    }

    public static boolean isDurationValid(LocalDateRange dateRange) {
        return dateRange != null && isDurationValid(Pair.of(dateRange.getStartInclusive(), dateRange.getEndExclusive()), true);
    }

    public static boolean isDurationValid(Pair<LocalDate, LocalDate> duration)
    {
        return isDurationValid(duration, false);
    }

    public static boolean isDurationValid(Pair<LocalDate, LocalDate> duration, boolean allowSingleDayDuration)
    {
        // A null pair or either null end is invalid, and a reversed range is always invalid.
        return duration != null && duration.getLeft() != null && duration.getRight() != null
                && (duration.getLeft().isBefore(duration.getRight()) || (allowSingleDayDuration && isSameDay(duration)));
    }

    private static boolean isSameDay(Pair<LocalDate, LocalDate> duration) {
        return duration.getLeft().isEqual(duration.getRight());
    }

    public static boolean isParsableANSIString(String date)
    {
        return isDateStringParsableInFormat(date, ANSI_DATE_FORMAT);
    }

    public static boolean isDateStringParsableInFormat(String date, String format)
    {
        // Null or empty strings are rejected up front; other text is tried against the Joda
        // pattern, and a parse failure becomes false.
        if (StringUtils.isEmpty(date))
        {
            return false;
        }

        DateTimeFormatter dtf = DateTimeFormat.forPattern(format);

        try
        {
            dtf.parseLocalDate(date);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    public static boolean isParsableLocalTimeString(String timeString)
    {
        try
        {
            // The Joda constructor parses an ISO time string such as "09:30" and throws
            // IllegalArgumentException on text it cannot read.
            new LocalTime(timeString);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    public static LocalDate parseDate(String value, String format) {
            // A null format or the ANSI one goes through LocalDate's ISO string constructor; other
            // patterns use a Joda formatter, and both throw on unparsable input.
            if (format == null || format.equals(ANSI_DATE_FORMAT)) {
                return new LocalDate(value);
            }

            DateTimeFormatter dtf = DateTimeFormat.forPattern(format);
            return dtf.parseLocalDate(value);
    }

    public static LocalDate getSafeStartDate(LocalDate start)
    {
        LocalDate safeMin = ABSOLUTE_FIRST_DATE;
        // Null or anything before the earliest date is replaced by it; otherwise a copy of start
        // is returned.
        if (start == null || start.isBefore(safeMin))
        {
            return safeMin;
        }
        else
        {
                return new LocalDate(start);
        }
    }

    public static LocalDate getSafeEndDate(LocalDate end)
    {
        // The upper bound moves with the current day, so the result of this clamp changes over
        // time.
        LocalDate safeMax = getAbsoluteLastDate();
        if (end == null || end.isAfter(safeMax))
        {
            return safeMax;
        }
        else
        {
                return new LocalDate(end);
        }
    }

    public static LocalDate getMinStartDate() {
        return getSafeStartDate(null);
    }

    public static LocalDate getMaxEndDate() {
        return getSafeEndDate(null);
    }

    private static final LocalDate ABSOLUTE_FIRST_DATE = new LocalDate(2003, 1, 1);

    /**
     * @return the last possible date, five years from today
     */
    private static LocalDate getAbsoluteLastDate()
    {
        return LocalDate.now().plusYears(5);
    }

    /**
     * @param date to convert
     * @return the local date time or <code>null</code>
     */
    @Nullable
    public static LocalDateTime toLocalDateTime(@Nullable Date date) {
        return date != null ? new LocalDateTime(date) : null;
    }

    /**
     * @param date to convert
     * @return the date time or <code>null</code>
     */
    @Nullable
    public static DateTime toDateTime(@Nullable Date date) {
        return date == null ? null : new DateTime(date);
    }

    public static TempoDate parse(String date, String pattern) {
        // A null string gives null rather than throwing; a non-null string that does not match the
        // pattern throws.
        if (date == null) {
            return null;
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(pattern);
        return TempoDate.ofLocalDate(LocalDate.parse(date, dateTimeFormatter));
    }

    public static String format(TempoDate tempoDate, String pattern) {
        if (tempoDate == null) {
            return null;
        }
        return tempoDate.toLocalDate().toString(pattern);
    }
}
