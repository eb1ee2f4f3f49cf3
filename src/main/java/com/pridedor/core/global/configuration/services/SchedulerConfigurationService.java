/*
 * Declares the scheduler's settings as paired accessors: period type, day of week, closing with
 * grace days, summary and reminder switches with reminder hour windows, and three stored dates.
 * Dates that may never have been set come back as Optional instead of null. clear removes the
 * stored settings together.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;

import org.joda.time.LocalDate;

public interface SchedulerConfigurationService
{
    /**
     * The implementation stores the constant's name and reads it back with valueOf, so renaming a
     * constant breaks values already stored.
     */
    public static enum PeriodType {
        MONTHLY, WEEKLY, BIWEEKLY;
    }

    void setPeriodType(PeriodType periodType);

    PeriodType getPeriodType();

    void setDayOfWeek(int dayOfWeek);

    int getDayOfWeek();

    void setCloseEnabled(boolean closeEnabled);

    boolean isCloseEnabled();

    void setGraceDaysToClose(int graceDaysToClose);

    int getGraceDaysToClose();

    void setSendSummaryEnabled(boolean sendSummaryEnabled);

    boolean isSendSummaryEnabled();

    void setSendReminderEnabled(boolean sendReminderEnabled);

    boolean isSendReminderEnabled();

    void setReminderHoursBefore(int reminderHoursBefore);

    int getReminderHoursBefore();

    void setReminderHoursAfter(int reminderHoursAfter);

    int getReminderHoursAfter();

    void setReminderLastEndDate(LocalDate reminderLastEndDate);

    Optional<LocalDate> findReminderLastEndDate();

    void setSummaryLastEndDate(LocalDate summaryLastEndDate);

    Optional<LocalDate> findSummaryLastEndDate();

    void setClosingDate(LocalDate closingDate);

    Optional<LocalDate> findClosingDate();

    void clear();
}
