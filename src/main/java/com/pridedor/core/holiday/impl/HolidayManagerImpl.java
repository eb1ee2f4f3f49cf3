/*
 * Turns a scheme's stored holidays into a map from each calendar date in a range to the holiday on
 * it. Each public method first finds a scheme, by user, as the default or by id, through the
 * persistence service. All three then share one expansion routine, which queries that scheme's
 * holidays for the range.
 */
package com.pridedor.core.holiday.impl;

import com.pridedor.core.datetime.api.TempoDate;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.holiday.ao.HolidaySchemeAOService;
import com.pridedor.core.holiday.ao.HolidaySchemeModel;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.api.HolidayManager;
import com.pridedor.core.holiday.api.SchemeHolidays;
import com.pridedor.platform.api.user.TempoUser;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The holidays of a period by date: a floating holiday on its date, a fixed one on its day and month of each year of the period.
 * No scheme: no holidays.
 */
@Component
public class HolidayManagerImpl implements HolidayManager
{
    private final HolidaySchemeAOService aoService;

    @Autowired
    public HolidayManagerImpl(HolidaySchemeAOService aoService)
    {
        this.aoService = aoService;
    }

    @Override
    public SchemeHolidays getAllHolidaysInPeriodForUser(TempoUser user, LocalDateRange dateRange)
    {
        return getHolidays(aoService.getSchemeForUser(user), dateRange);
    }

    @Override
    public SchemeHolidays getAllHolidaysInPeriodForDefaultScheme(LocalDateRange dateRange)
    {
        return getHolidays(aoService.getDefaultScheme(), dateRange);
    }

    @Override
    public SchemeHolidays getAllHolidaysInPeriodForHolidayScheme(int holidaySchemeId, LocalDateRange dateRange)
    {
        return getHolidays(aoService.get(holidaySchemeId), dateRange);
    }

    private SchemeHolidays getHolidays(HolidaySchemeModel scheme, LocalDateRange dateRange)
    {
        final Map<TempoDate, Holiday> holidays = new HashMap<>();
        // Each scheme lookup may return null under the persistence service's contract; an empty
        // map then stands for no holidays.
        if (scheme == null)
        {
            return new SchemeHolidays(holidays);
        }
        for (Holiday holiday : aoService.getHolidaysForPeriod(scheme.getId(), dateRange))
        {
            // Joda reads the Date's fields in the JVM's default time zone.
            final LocalDate date = LocalDate.fromDateFields(holiday.getDate());
            // The service already limits floating holidays to the range, so they need no check
            // here.
            if (Holiday.Type.floating.equals(holiday.getType()))
            {
                holidays.put(TempoDate.ofLocalDate(date), holiday);
                continue;
            }
            // Fixed holidays come back regardless of year, so each year the range touches gets its
            // own date. For 20 Dec 2023 to 10 Jan 2024, a 1 Jan holiday lands only on 1 Jan 2024,
            // and a 25 Dec holiday only on 25 Dec 2023.
            for (int year = dateRange.getStartInclusive().getYear(); year <= dateRange.getEndInclusive().getYear(); year++)
            {
                if (dateRange.includes(date.withYear(year)))
                {
                    holidays.put(TempoDate.ofLocalDate(date.withYear(year)), holiday);
                }
            }
        }
        return new SchemeHolidays(holidays);
    }
}
