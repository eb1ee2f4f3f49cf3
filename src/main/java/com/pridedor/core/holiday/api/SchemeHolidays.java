package com.pridedor.core.holiday.api;

import com.pridedor.core.datetime.api.TempoDate;

import java.util.Map;

/**
 * The holidays of a holiday scheme in a period, by the date they fall on.
 */
public class SchemeHolidays
{
    private final Map<TempoDate, Holiday> holidays;

    public SchemeHolidays(Map<TempoDate, Holiday> holidays)
    {
        this.holidays = holidays;
    }

    public Map<TempoDate, Holiday> getHolidays()
    {
        return holidays;
    }
}
