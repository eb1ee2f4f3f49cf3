/*
 * Date-and-time counterpart of TempoDate, wrapping a Joda LocalDateTime that carries no time zone.
 * Factories build it from fields, from a TempoDate at start of day, from a DateTime or from a
 * java.util.Date. Arithmetic methods return new instances, and toTempoDate drops the time part.
 * Unlike TempoDate, the constructor stores the given LocalDateTime as is, and the DateTime factory
 * maps null to null.
 */
package com.pridedor.core.datetime.api;

import com.pridedor.platform.api.annotation.Discouraged;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.base.BaseLocal;

/**
 * API wrapper for {@link LocalDateTime}
 */
public class TempoDateTime extends AbstractTempoDate {
    private final LocalDateTime localDateTime;

    private TempoDateTime(LocalDateTime localDateTime) {
        // LocalDateTime is immutable, so keeping the caller's instance cannot let later changes
        // leak in.
        this.localDateTime = localDateTime;
    }

    public static TempoDateTime now() {
        return ofLocalDateTime(LocalDateTime.now());
    }

    public static TempoDateTime of(int year, int month, int day, int hours, int minutes, int seconds) {
        return ofLocalDateTime(new LocalDateTime(year, month, day, hours, minutes, seconds));
    }

    public static TempoDateTime ofTempoDate(TempoDate tempoDate) {
        // Start of day is taken in the JVM default zone; it is usually 00:00, but Joda picks the
        // first valid time where a daylight-saving shift skips midnight.
        return ofLocalDateTime(new LocalDateTime(tempoDate.toLocalDate().toDateTimeAtStartOfDay()));
    }

    public static TempoDateTime ofLocalDateTime(LocalDateTime localDateTime) {
        return new TempoDateTime(localDateTime);
    }

    public static TempoDateTime ofLocalDateTime(DateTime dateTime) {
        // A null DateTime yields null rather than throwing.
        if (dateTime == null) {
            return null;
        }
        return ofLocalDateTime(dateTime.toLocalDateTime());
    }

    @Discouraged(reason = "java.util.Date is evil, and should not be used unless absolutely necessary.")
    public static TempoDateTime ofDeprecatedDate(Date date) {
        // Both parts read the Date's fields in the JVM default zone, and milliseconds are lost
        // because of() stops at seconds, so 10:15:30.750 becomes 10:15:30.
        LocalDate localDate = LocalDate.fromDateFields(date);
        LocalTime localTime = LocalTime.fromDateFields(date);

        return of(
                localDate.getYear(),
                localDate.getMonthOfYear(),
                localDate.getDayOfMonth(),
                localTime.getHourOfDay(),
                localTime.getMinuteOfHour(),
                localTime.getSecondOfMinute()
        );
    }

    @Discouraged(reason = "java.util.Date is evil, and should not be used unless absolutely necessary.")
    public Date toDate() {
        // The local date and time are interpreted in the JVM default zone to produce the instant.
        return toLocalDateTime().toDate();
    }

    public TempoDate toTempoDate() {
        // The time is truncated, so 23:59 on a day still maps to that same day.
        return TempoDate.ofLocalDate(toLocalDateTime().toLocalDate());
    }

    public LocalDateTime toLocalDateTime() {
        return localDateTime;
    }

    public TempoDateTime plusYears(int years) {
        // A 29 February date is clamped to 28 February when the target year is not a leap year.
        return ofLocalDateTime(toLocalDateTime().plusYears(years));
    }

    public TempoDateTime minusYears(int years) {
        return ofLocalDateTime(toLocalDateTime().minusYears(years));
    }

    public TempoDateTime plusWeeks(int weeks) {
        return ofLocalDateTime(toLocalDateTime().plusWeeks(weeks));
    }

    public TempoDateTime minusWeeks(int weeks) {
        return ofLocalDateTime(toLocalDateTime().minusWeeks(weeks));
    }

    public TempoDateTime plusDays(int days) {
        return ofLocalDateTime(toLocalDateTime().plusDays(days));
    }

    public TempoDateTime minusDays(int days) {
        return ofLocalDateTime(toLocalDateTime().minusDays(days));
    }

    public TempoDateTime plusHours(int hours) {
        // Hours are added as plain field arithmetic without a zone, so daylight saving has no
        // effect, and 23:00 plus 2 hours gives 01:00 on the next day.
        return ofLocalDateTime(toLocalDateTime().plusHours(hours));
    }

    public TempoDateTime minusHours(int hours) {
        return ofLocalDateTime(toLocalDateTime().minusHours(hours));
    }

    public TempoDateTime plusMinutes(int minutes) {
        return ofLocalDateTime(toLocalDateTime().plusMinutes(minutes));
    }

    public TempoDateTime minusMinutes(int minutes) {
        return ofLocalDateTime(toLocalDateTime().minusMinutes(minutes));
    }

    @Override
    protected BaseLocal toBaseLocal() {
        return toLocalDateTime();
    }
}
