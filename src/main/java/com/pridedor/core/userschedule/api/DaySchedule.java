/*
 * Models one calendar day: its date, an optional holiday and the seconds of work the workload
 * scheme requires before holidays apply. Required time subtracts the holiday's duration with a
 * floor of zero. The day type depends on whether a holiday exists and whether the base workload is
 * zero. A nested helper builds predicates that keep days inside a half-open date range.
 */
package com.pridedor.core.userschedule.api;

import com.google.common.base.Predicate;
import com.pridedor.core.holiday.api.Holiday;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;

public class DaySchedule
{
    public enum Type
    {
        WORKING_DAY,            // No holidays. Required amount of work.
        NON_WORKING_DAY,        // Not working. No holidays.
        HOLIDAY,                // Partly working day due to holiday.
        HOLIDAY_AND_NON_WORKING_DAY // Holidays and not working (i.e. Holiday during weekend)
    }

    @Nonnull
    private final LocalDate date;
    @Nullable
    private final Holiday holiday;
    /**
     * Base requirement from the workload scheme; the holiday is applied only when
     * getRequiredSeconds is read.
     */
    private final long workloadRequiredSeconds;

    public DaySchedule(@Nonnull LocalDate date, @Nullable Holiday holiday, long workloadRequiredSeconds)
    {
        this.date = date;
        this.holiday = holiday;
        this.workloadRequiredSeconds = workloadRequiredSeconds;
    }

    public LocalDate getDate()
    {
        return date;
    }

    public Holiday getHoliday()
    {
        return holiday;
    }

    public long getRequiredSeconds()
    {
        // Example: 28800 required with a 14400-second holiday gives 14400; a 36000-second holiday
        // gives 0, never a negative value.
        return holiday == null ? workloadRequiredSeconds : Math.max(0, workloadRequiredSeconds - holiday.getDuration());
    }

    public Type getType()
    {
        // Type uses the base workload, not the adjusted seconds, so a full-day holiday on a
        // working day is still HOLIDAY.
        if (holiday == null)
        {
            return workloadRequiredSeconds == 0 ? Type.NON_WORKING_DAY : Type.WORKING_DAY;
        }
        else
        {
            return workloadRequiredSeconds == 0 ? Type.HOLIDAY_AND_NON_WORKING_DAY : Type.HOLIDAY;
        }
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DaySchedule that = (DaySchedule) o;

        if (workloadRequiredSeconds != that.workloadRequiredSeconds) return false;
        if (!date.equals(that.date)) return false;
        if (this.getType() != that.getType()) return false;
        // Equal types mean that a null holiday here implies a null one there and a non-null one
        // implies the other is set; holidays compare only by duration.
        return holiday == null || holiday.getDuration() == that.holiday.getDuration();
    }

    @Override
    public int hashCode()
    {
        int result = date.hashCode();
        // Hash uses only date and workload, both compared by equals, so equal objects share a
        // hash.
        result = 31 * result + (int) (workloadRequiredSeconds ^ (workloadRequiredSeconds >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "DaySchedule{" +
                "date=" + date +
                ", holiday=" + holiday +
                ", workloadRequiredSeconds=" + workloadRequiredSeconds +
                '}';
    }

    public static class Predicates
    {
        public static Predicate<DaySchedule> filterDaysForPeriod(@Nonnull final LocalDate startDate, @Nonnull final LocalDate exclusiveEndDate)
        {
            // The Nonnull annotations are not enforced at runtime, so nulls are rejected
            // explicitly.
            if (startDate == null || exclusiveEndDate == null)
            {
                throw new IllegalArgumentException("Date inputs cannot be null");
            }
            // Keeps startDate <= date < exclusiveEndDate; e.g. start on the 1st and end on the 3rd
            // keeps the 1st and 2nd.
            return daySchedule -> ((startDate.isBefore(daySchedule.getDate()) || startDate.isEqual(daySchedule.getDate()) ) && exclusiveEndDate.isAfter(daySchedule.getDate()));
        }
    }
}
