/*
 * Date-only value wrapping a Joda LocalDate, built through static factories because the
 * constructor is private. Each plus, minus and with method delegates to the LocalDate and wraps
 * the result in a new instance, leaving the receiver unchanged. Getters read fields straight from
 * the wrapped date, and toBaseLocal hands it to the parent class.
 */
package com.pridedor.core.datetime.api;

import com.pridedor.platform.api.annotation.Discouraged;

import java.util.Date;

import javax.annotation.Nonnull;

import org.joda.time.LocalDate;
import org.joda.time.base.BaseLocal;

/**
 * API wrapper for {@link LocalDate}
 */
public final class TempoDate extends AbstractTempoDate {

    private final LocalDate localDate;

    private TempoDate(@Nonnull LocalDate localDate) {
        // The argument goes through Joda's Object-accepting LocalDate constructor; LocalDate is
        // immutable, so the stored date cannot change after construction.
        this.localDate = new LocalDate(localDate);
    }

    public static TempoDate now() {
        return ofLocalDate(LocalDate.now());
    }

    /**
     * Months are 1-based (1 = January), and out-of-range fields such as day 30 in February make
     * Joda throw.
     */
    public static TempoDate of(int year, int month, int day) {
        return new TempoDate(new LocalDate(year, month, day));
    }

    public static TempoDate ofLocalDate(@Nonnull LocalDate localDate) {
        return new TempoDate(localDate);
    }

    @Discouraged(reason = "java.util.Date is evil, and should not be used unless absolutely necessary.")
    public static TempoDate ofDeprecatedDate(@Nonnull Date date) {
        // The Date's fields are read in the JVM default time zone, and its time of day is
        // discarded.
        return new TempoDate(LocalDate.fromDateFields(date));
    }

    @Discouraged(reason = "java.util.Date is evil, and should not be used unless absolutely necessary.")
    public Date toDate() {
        // The result is midnight of this day in the JVM default time zone.
        return toLocalDate().toDate();
    }

    public LocalDate toLocalDate() {
        return localDate;
    }

    public TempoDate plusDays(int days) {
        return ofLocalDate(toLocalDate().plusDays(days));
    }

    /**
     * Joda clamps the day to the end of the target month, so the 31st of January plus one month
     * gives the last day of February.
     */
    public TempoDate plusMonths(int months) {
        return ofLocalDate(toLocalDate().plusMonths(months));
    }

    public TempoDate plusWeeks(int weeks) {
        return ofLocalDate(toLocalDate().plusWeeks(weeks));
    }

    public TempoDate plusYears(int years) {
        return ofLocalDate(toLocalDate().plusYears(years));
    }

    public TempoDate minusDays(int days) {
        return ofLocalDate(toLocalDate().minusDays(days));
    }

    public TempoDate minusMonths(int months) {
        return ofLocalDate(toLocalDate().minusMonths(months));
    }

    public TempoDate minusWeeks(int weeks) {
        return ofLocalDate(toLocalDate().minusWeeks(weeks));
    }

    public TempoDate minusYears(int years) {
        return ofLocalDate(toLocalDate().minusYears(years));
    }

    public TempoDate withDayOfMonth(int dayOfMonth) {
        return ofLocalDate(toLocalDate().withDayOfMonth(dayOfMonth));
    }

    public TempoDate withDayOfWeek(int dayOfWeek) {
        // Day numbers follow ISO, 1 = Monday to 7 = Sunday, and the result stays within the same
        // Monday-based week.
        return ofLocalDate(toLocalDate().withDayOfWeek(dayOfWeek));
    }

    public TempoDate withMonthOfYear(int monthOfYear) {
        return ofLocalDate(toLocalDate().withMonthOfYear(monthOfYear));
    }

    public int getMonthOfYear() {
        return toLocalDate().getMonthOfYear();
    }

    public int getDayOfWeek() {
        // Returns 1 for Monday through 7 for Sunday.
        return toLocalDate().getDayOfWeek();
    }

    public int getDayOfMonth() {
        return toLocalDate().getDayOfMonth();
    }

    public int getYear() {
        return toLocalDate().getYear();
    }

    @Override
    protected BaseLocal toBaseLocal() {
        return toLocalDate();
    }

}
