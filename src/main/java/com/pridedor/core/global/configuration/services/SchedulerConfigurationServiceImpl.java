package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchedulerConfigurationServiceImpl
    implements SchedulerConfigurationService
{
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
        this.globalConfigurationStore.setString("Tempo.Scheduler.PeriodType", periodType.toString());
    }

    @Override
    public PeriodType getPeriodType()
    {
        Optional<String> periodType = this.globalConfigurationStore.findString("Tempo.Scheduler.PeriodType");
        if (periodType.isPresent()) {
            return PeriodType.valueOf((String)periodType.get());
        }
        return PeriodType.MONTHLY;
    }

    @Override
    public void setDayOfWeek(int dayOfWeek)
    {
    	if ((dayOfWeek < 1) || (dayOfWeek > 7))
    	{
    		throw new IllegalArgumentException("DayOfWeek must be between 1 and 7.");
    	}
    	this.globalConfigurationStore.setInteger("Tempo.Scheduler.DayOfWeek", Integer.valueOf(dayOfWeek));
    }

    @Override
    public int getDayOfWeek()
    {
        return ((Integer)this.globalConfigurationStore.findInteger("Tempo.Scheduler.DayOfWeek").or(Integer.valueOf(5))).intValue();
    }

    @Override
    public void setCloseEnabled(boolean closeEnabled)
    {
        this.globalConfigurationStore.setBoolean("Tempo.Scheduler.CloseEnabled", Boolean.valueOf(closeEnabled));
    }

    @Override
    public boolean isCloseEnabled()
    {
        return ((Boolean)this.globalConfigurationStore.findBoolean("Tempo.Scheduler.CloseEnabled").or(Boolean.valueOf(false))).booleanValue();
    }

    @Override
    public void setGraceDaysToClose(int graceDaysToClose)
    {
        if (graceDaysToClose < 0) {
            throw new IllegalArgumentException("GraceDaysToClose must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger("Tempo.Scheduler.GraceDaysToClose", Integer.valueOf(graceDaysToClose));
    }

    @Override
    public int getGraceDaysToClose()
    {
        return ((Integer)this.globalConfigurationStore.findInteger("Tempo.Scheduler.GraceDaysToClose").or(Integer.valueOf(2))).intValue();
    }

    @Override
    public void setSendSummaryEnabled(boolean sendSummaryEnabled)
    {
        this.globalConfigurationStore.setBoolean("Tempo.Scheduler.SendSummaryEnabled", Boolean.valueOf(sendSummaryEnabled));
    }

    @Override
    public boolean isSendSummaryEnabled()
    {
        return ((Boolean)this.globalConfigurationStore.findBoolean("Tempo.Scheduler.SendSummaryEnabled").or(Boolean.valueOf(false))).booleanValue();
    }

    @Override
    public void setSendReminderEnabled(boolean sendReminderEnable)
    {
       this.globalConfigurationStore.setBoolean("Tempo.Scheduler.SendReminderEnabled", Boolean.valueOf(sendReminderEnable));
    }

    @Override
    public boolean isSendReminderEnabled()
    {
        return ((Boolean)this.globalConfigurationStore.findBoolean("Tempo.Scheduler.SendReminderEnabled").or(Boolean.valueOf(false))).booleanValue();
    }

    @Override
    public void setReminderHoursBefore(int reminderHoursBefore)
    {
        if (reminderHoursBefore < 0) {
            throw new IllegalArgumentException("ReminderHoursBefore must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger("Tempo.Scheduler.ReminderHoursBefore", Integer.valueOf(reminderHoursBefore));
    }

    @Override
    public int getReminderHoursBefore()
    {
        return ((Integer)this.globalConfigurationStore.findInteger("Tempo.Scheduler.ReminderHoursBefore").or(Integer.valueOf(24))).intValue();
    }

    @Override
    public void setReminderHoursAfter(int reminderhoursAfter)
    {
        if (reminderhoursAfter < 0) {
            throw new IllegalArgumentException("ReminderhoursAfter must be 0 or greater.");
        }
        this.globalConfigurationStore.setInteger("Tempo.Scheduler.ReminderHoursAfter", Integer.valueOf(reminderhoursAfter));
    }

    @Override
    public int getReminderHoursAfter()
    {
        return ((Integer)this.globalConfigurationStore.findInteger("Tempo.Scheduler.ReminderHoursAfter").or(Integer.valueOf(48))).intValue();
    }

    @Override
    public void setReminderLastEndDate(LocalDate reminderLastEndDate)
    {
        this.globalConfigurationStore.setString("Tempo.Scheduler.reminderLastEndDate", reminderLastEndDate.toString());
    }

    @Override
    public Optional<LocalDate> findReminderLastEndDate()
    {
        Optional<String> reminderLastEndDate = this.globalConfigurationStore.findString("Tempo.Scheduler.reminderLastEndDate");
        return tryParse(reminderLastEndDate);
    }

    @Override
    public void setSummaryLastEndDate(LocalDate summaryLastEndDate)
    {
        this.globalConfigurationStore.setString("Tempo.Scheduler.summaryLastEndDate", summaryLastEndDate.toString());
    }

    @Override
    public Optional<LocalDate> findSummaryLastEndDate()
    {
        Optional<String> summaryLastEndDate = this.globalConfigurationStore.findString("Tempo.Scheduler.summaryLastEndDate");
        return tryParse(summaryLastEndDate);
    }

    @Override
    public void setClosingDate(LocalDate closingDate)
    {
        this.globalConfigurationStore.setString("Tempo.Scheduler.closingDate", closingDate.toString());
    }

    @Override
    public Optional<LocalDate> findClosingDate()
    {
        Optional<String> closeLastExecution = this.globalConfigurationStore.findString("Tempo.Scheduler.closingDate");
        return tryParse(closeLastExecution);
    }

    private Optional<LocalDate> tryParse(Optional<String> date) {
        if (date.isPresent()) {
            return Optional.of(LocalDate.parse((String)date.get()));
        }
        return Optional.absent();
    }

    @Override
    public void clear()
    {
        this.globalConfigurationStore.remove("Tempo.Scheduler.CloseEnabled");
        this.globalConfigurationStore.remove("Tempo.Scheduler.PeriodType");
        this.globalConfigurationStore.remove("Tempo.Scheduler.DayOfWeek");
        this.globalConfigurationStore.remove("Tempo.Scheduler.GraceDaysToClose");
        this.globalConfigurationStore.remove("Tempo.Scheduler.SendSummaryEnabled");
        this.globalConfigurationStore.remove("Tempo.Scheduler.SendReminderEnabled");
        this.globalConfigurationStore.remove("Tempo.Scheduler.ReminderHoursAfter");
        this.globalConfigurationStore.remove("Tempo.Scheduler.ReminderHoursBefore");
        this.globalConfigurationStore.remove("Tempo.Scheduler.reminderLastEndDate");
        this.globalConfigurationStore.remove("Tempo.Scheduler.summaryLastEndDate");
        this.globalConfigurationStore.remove("Tempo.Scheduler.closingDate");
    }


}
