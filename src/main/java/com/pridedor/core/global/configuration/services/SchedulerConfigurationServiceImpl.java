/*
 * Persists scheduler settings as separate key/value entries in GlobalConfigurationStore and keeps
 * no state of its own beyond the store reference. Setters validate their argument, then write
 * under a fixed key. Getters read the same key and fall back to a hard-coded default when nothing
 * is stored. Enums are stored by name and dates as ISO text, and tryParse turns that text back
 * into Joda LocalDate values. clear removes every key, after which all getters report defaults
 * again.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchedulerConfigurationServiceImpl
    implements SchedulerConfigurationService
{
    /**
     * Each key names one stored entry, and the setter, getter and clear must all use the same
     * constant. Changing a key string leaves values already saved under the old string unread.
     */
    private static final String SCHEDULER_CLOSE_ENABLED = "Tempo.Scheduler.CloseEnabled";
    private static final String SCHEDULER_PERIOD_TYPE = "Tempo.Scheduler.PeriodType";
    private static final String SCHEDULER_DAY_OF_WEEK = "Tempo.Scheduler.DayOfWeek";
    private static final String SCHEDULER_GRACE_DAYS_TO_CLOSE = "Tempo.Scheduler.GraceDaysToClose";
    private static final String SCHEDULER_SEND_SUMMARY_ENABLED = "Tempo.Scheduler.SendSummaryEnabled";
    private static final String SCHEDULER_SEND_REMINDER_ENABLED = "Tempo.Scheduler.SendReminderEnabled";
    private static final String SCHEDULER_REMINDER_HOURS_AFTER = "Tempo.Scheduler.ReminderHoursAfter";
    private static final String SCHEDULER_REMINDER_HOURS_BEFORE = "Tempo.Scheduler.ReminderHoursBefore";
    private static final String SCHEDULER_REMINDER_LAST_END_DATE = "Tempo.Scheduler.reminderLastEndDate";
    private static final String SCHEDULER_SUMMARY_LAST_END_DATE = "Tempo.Scheduler.summaryLastEndDate";
    private static final String SCHEDULER_CLOSING_DATE = "Tempo.Scheduler.closingDate";

    private final GlobalConfigurationStore globalConfigurationStore;

    @Autowired
    public SchedulerConfigurationServiceImpl(GlobalConfigurationStore globalConfigurationStore)
    {
        this.globalConfigurationStore = globalConfigurationStore;
    }

    @Override
    public void setPeriodType(PeriodType periodType)
    {
        if (periodType == null)
        {
            throw new IllegalArgumentException("PeriodType must not be null.");
        }
        // An enum without its own toString yields its constant name, which is the form valueOf in
        // getPeriodType expects.
        this.globalConfigurationStore.setString(SCHEDULER_PERIOD_TYPE, periodType.toString());
    }

    @Override
    public PeriodType getPeriodType()
    {
        Optional<String> periodType = this.globalConfigurationStore.findString(SCHEDULER_PERIOD_TYPE);
        if (periodType.isPresent()) {
            // A stored string that matches no constant makes valueOf throw
            // IllegalArgumentException instead of falling back to the default.
            return PeriodType.valueOf(periodType.get());
        }
        // When nothing is stored yet, or after clear, the period type reads as MONTHLY.
        return PeriodType.MONTHLY;
    }

    @Override
    public void setDayOfWeek(int dayOfWeek)
    {
    	// Only 1 to 7 inclusive is accepted, so 0 or 8 is rejected before anything is written.
    	if ((dayOfWeek < 1) || (dayOfWeek > 7))
    	{
    		throw new IllegalArgumentException("DayOfWeek must be between 1 and 7.");
    	}
    	this.globalConfigurationStore.setInteger(SCHEDULER_DAY_OF_WEEK, dayOfWeek);
    }

    @Override
    public int getDayOfWeek()
    {
        // or supplies 5 when the key has never been set or was cleared, and the stored value is
        // not range-checked on read.
        return this.globalConfigurationStore.findInteger(SCHEDULER_DAY_OF_WEEK).or(5);
    }

    @Override
    public void setCloseEnabled(boolean closeEnabled)
    {
        this.globalConfigurationStore.setBoolean(SCHEDULER_CLOSE_ENABLED, closeEnabled);
    }

    @Override
    public boolean isCloseEnabled()
    {
        // Each switch reads as false until a setter has stored a value.
        return this.globalConfigurationStore.findBoolean(SCHEDULER_CLOSE_ENABLED).or(false);
    }

    @Override
    public void setGraceDaysToClose(int graceDaysToClose)
    {
        // Zero is allowed and only negatives are rejected; when unset, the getter below returns 2.
        if (graceDaysToClose < 0) {
            throw new IllegalArgumentException("GraceDaysToClose must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger(SCHEDULER_GRACE_DAYS_TO_CLOSE, graceDaysToClose);
    }

    @Override
    public int getGraceDaysToClose()
    {
        return this.globalConfigurationStore.findInteger(SCHEDULER_GRACE_DAYS_TO_CLOSE).or(2);
    }

    @Override
    public void setSendSummaryEnabled(boolean sendSummaryEnabled)
    {
        this.globalConfigurationStore.setBoolean(SCHEDULER_SEND_SUMMARY_ENABLED, sendSummaryEnabled);
    }

    @Override
    public boolean isSendSummaryEnabled()
    {
        return this.globalConfigurationStore.findBoolean(SCHEDULER_SEND_SUMMARY_ENABLED).or(false);
    }

    @Override
    public void setSendReminderEnabled(boolean sendReminderEnabled)
    {
       this.globalConfigurationStore.setBoolean(SCHEDULER_SEND_REMINDER_ENABLED, sendReminderEnabled);
    }

    @Override
    public boolean isSendReminderEnabled()
    {
        return this.globalConfigurationStore.findBoolean(SCHEDULER_SEND_REMINDER_ENABLED).or(false);
    }

    @Override
    public void setReminderHoursBefore(int reminderHoursBefore)
    {
        if (reminderHoursBefore < 0) {
            throw new IllegalArgumentException("ReminderHoursBefore must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger(SCHEDULER_REMINDER_HOURS_BEFORE, reminderHoursBefore);
    }

    @Override
    public int getReminderHoursBefore()
    {
        // When unset, the hour windows default to 24 before and 48 after.
        return this.globalConfigurationStore.findInteger(SCHEDULER_REMINDER_HOURS_BEFORE).or(24);
    }

    @Override
    public void setReminderHoursAfter(int reminderHoursAfter)
    {
        if (reminderHoursAfter < 0) {
            throw new IllegalArgumentException("ReminderhoursAfter must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger(SCHEDULER_REMINDER_HOURS_AFTER, reminderHoursAfter);
    }

    @Override
    public int getReminderHoursAfter()
    {
        return this.globalConfigurationStore.findInteger(SCHEDULER_REMINDER_HOURS_AFTER).or(48);
    }

    @Override
    public void setReminderLastEndDate(LocalDate reminderLastEndDate)
    {
        // LocalDate.toString writes ISO year-month-day text that LocalDate.parse in tryParse reads
        // back. A null date throws NullPointerException here before the store is touched, and the
        // same holds for the other two date setters.
        this.globalConfigurationStore.setString(SCHEDULER_REMINDER_LAST_END_DATE, reminderLastEndDate.toString());
    }

    @Override
    public Optional<LocalDate> findReminderLastEndDate()
    {
        // Each date getter delegates to tryParse, so a missing key yields Optional.absent rather
        // than null.
        return tryParse(this.globalConfigurationStore.findString(SCHEDULER_REMINDER_LAST_END_DATE));
    }

    @Override
    public void setSummaryLastEndDate(LocalDate summaryLastEndDate)
    {
        this.globalConfigurationStore.setString(SCHEDULER_SUMMARY_LAST_END_DATE, summaryLastEndDate.toString());
    }

    @Override
    public Optional<LocalDate> findSummaryLastEndDate()
    {
        return tryParse(this.globalConfigurationStore.findString(SCHEDULER_SUMMARY_LAST_END_DATE));
    }

    @Override
    public void setClosingDate(LocalDate closingDate)
    {
        this.globalConfigurationStore.setString(SCHEDULER_CLOSING_DATE, closingDate.toString());
    }

    @Override
    public Optional<LocalDate> findClosingDate()
    {
        return tryParse(this.globalConfigurationStore.findString(SCHEDULER_CLOSING_DATE));
    }

    /**
     * An absent value stays absent. A present but malformed string makes LocalDate.parse throw
     * IllegalArgumentException rather than return absent.
     */
    private Optional<LocalDate> tryParse(Optional<String> date) {
        if (date.isPresent()) {
            return Optional.of(LocalDate.parse(date.get()));
        }
        return Optional.absent();
    }

    @Override
    public void clear()
    {
        // Removes all eleven keys declared above, one call each. A newly added setting key must
        // also be removed here, or its value survives a clear.
        this.globalConfigurationStore.remove(SCHEDULER_CLOSE_ENABLED);
        this.globalConfigurationStore.remove(SCHEDULER_PERIOD_TYPE);
        this.globalConfigurationStore.remove(SCHEDULER_DAY_OF_WEEK);
        this.globalConfigurationStore.remove(SCHEDULER_GRACE_DAYS_TO_CLOSE);
        this.globalConfigurationStore.remove(SCHEDULER_SEND_SUMMARY_ENABLED);
        this.globalConfigurationStore.remove(SCHEDULER_SEND_REMINDER_ENABLED);
        this.globalConfigurationStore.remove(SCHEDULER_REMINDER_HOURS_AFTER);
        this.globalConfigurationStore.remove(SCHEDULER_REMINDER_HOURS_BEFORE);
        this.globalConfigurationStore.remove(SCHEDULER_REMINDER_LAST_END_DATE);
        this.globalConfigurationStore.remove(SCHEDULER_SUMMARY_LAST_END_DATE);
        this.globalConfigurationStore.remove(SCHEDULER_CLOSING_DATE);
    }


}
