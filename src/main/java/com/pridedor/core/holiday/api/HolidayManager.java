package com.pridedor.core.holiday.api;

import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.platform.api.user.TempoUser;

/**
 * The holidays of a period by date, as the user schedules need them.
 */
public interface HolidayManager
{
    SchemeHolidays getAllHolidaysInPeriodForUser(TempoUser user, LocalDateRange dateRange);

    SchemeHolidays getAllHolidaysInPeriodForDefaultScheme(LocalDateRange dateRange);

    SchemeHolidays getAllHolidaysInPeriodForHolidayScheme(int holidaySchemeId, LocalDateRange dateRange);
}
