/*
 * Builds per-day schedules over a date range by pairing a workload scheme, which sets required
 * seconds per weekday, with holidays keyed by date. Every schedule query ends in
 * getDaysForSchemes: user variants load the user's workload scheme and holidays, default variants
 * use the default schemes, and the ID variant loads both by ID. Totals and working-day counts are
 * then summed or counted from the resulting DaySchedule lists. Single-user methods wrap the user
 * in a one-element set and read their entry from the multi-user result. Most methods return empty
 * results or zero for an invalid range or empty input.
 */
package com.pridedor.core.userschedule.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pridedor.core.datetime.api.TempoDate;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.api.HolidayManager;
import com.pridedor.core.holiday.api.SchemeHolidays;
import com.pridedor.core.userschedule.api.DaySchedule;
import com.pridedor.core.userschedule.api.UserScheduleManager;
import com.pridedor.core.view.api.DateUtils;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.time.TimeConverterSource;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class provides core plugin methods to access and manage users schedules.
 */
@Component
public class UserScheduleManagerImpl implements UserScheduleManager
{
    /**
     * Used only to warn when the configured hours per day cannot be read.
     */
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * Converts configured hours per day to seconds in getDefaultWorkingSeconds.
     */
    private static final long SECONDS_IN_AN_HOUR = 3600L;

    private final WorkloadService workloadService;
    private final HolidayManager holidayManager;
    private final UserRepository userRepository;
    private final TimeConverterSource timeConverterSource;

    @Autowired
    public UserScheduleManagerImpl(
            final WorkloadService workloadService,
            final HolidayManager holidayManager,
            final UserRepository userRepository,
            final TimeConverterSource timeConverterSource
    )
    {
        this.workloadService = workloadService;
        this.holidayManager = holidayManager;
        this.userRepository = userRepository;
        this.timeConverterSource = timeConverterSource;
    }

    @Override
    public Map<TempoUser, List<DaySchedule>> getSchedulesForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange)
    {
        final Map<TempoUser, List<DaySchedule>> retMap = Maps.newHashMap();

        // An empty user collection or an invalid range yields an empty map, so callers must expect
        // missing keys.
        if (users.isEmpty() || !DateUtils.isDurationValid(dateRange))
        {
            return retMap;
        }

        for (TempoUser user : users)
        {
            // Null entries are skipped and never become map keys.
            if (null == user)
            {
                continue;
            }

            // Fetch schemes for user
            WorkloadScheme workloadScheme = workloadService.getUserScheme(user);
            // Holidays are fetched for the same range that getDaysForSchemes later walks day by
            // day.
            SchemeHolidays holidayScheme = holidayManager.getAllHolidaysInPeriodForUser(user, dateRange);
            retMap.put(user, getDaysForSchemes(workloadScheme, holidayScheme, dateRange));
        }

        return retMap;
    }

    @Override
    public List<DaySchedule> getScheduleForUser(final String userKey, final LocalDateRange dateRange)
    {
        // Range validity is not checked here; getDaysForSchemes returns an empty list for an
        // invalid range.
        final TempoUser user = userRepository.getUserByKey(userKey);
        WorkloadScheme workloadScheme = workloadService.getUserScheme(user);
        SchemeHolidays holidayScheme = holidayManager.getAllHolidaysInPeriodForUser(user, dateRange);
        return getDaysForSchemes(workloadScheme, holidayScheme, dateRange);
    }

    @Override
    public List<DaySchedule> getDefaultSchemesSchedule(final LocalDateRange dateRange)
    {
        WorkloadScheme workloadScheme = workloadService.getDefaultScheme();
        SchemeHolidays holidayScheme = holidayManager.getAllHolidaysInPeriodForDefaultScheme(dateRange);
        return getDaysForSchemes(workloadScheme, holidayScheme, dateRange);
    }

    @Override
    public List<DaySchedule> getScheduleForSchemes(final int holidaySchemeId, final int workloadSchemeId, final LocalDateRange dateRange)
    {
        if (!DateUtils.isDurationValid(dateRange))
        {
            // Returns a new mutable empty list rather than fetching schemes for an invalid range.
            return Lists.newArrayList();
        }
        final SchemeHolidays schemeHolidays = holidayManager.getAllHolidaysInPeriodForHolidayScheme(holidaySchemeId, dateRange);
        final WorkloadScheme workloadScheme = workloadService.getScheme(workloadSchemeId);

        return getDaysForSchemes(workloadScheme, schemeHolidays, dateRange);
    }

    private List<DaySchedule> getDaysForSchemes(WorkloadScheme workloadScheme, SchemeHolidays schemeHolidays, final LocalDateRange dateRange)
    {
        List<DaySchedule> workDays = Lists.newArrayList();

        // A missing scheme or an invalid range gives an empty list, not a list of zero-requirement
        // days.
        if (null == workloadScheme || null == schemeHolidays || !DateUtils.isDurationValid(dateRange))
        {
            return workDays;
        }

        // Days are appended in the order getDays returns them, and null dates are skipped below.
        List<LocalDate> dates = DateUtils.getDays(dateRange);
        for (LocalDate d : dates)
        {
            if (null == d)
            {
                continue;
            }

            // Fetch holiday and duration required for that day
            Holiday holiday = schemeHolidays.getHolidays().get(TempoDate.ofLocalDate(d));
            // Joda numbers weekdays from 1 for Monday to 7 for Sunday; a weekday absent from the
            // scheme map counts as 0 required seconds.
            WorkloadScheme.WorkloadSchemeDay day = workloadScheme.getDays().get(d.getDayOfWeek());
            long requiredSeconds = day != null ? day.getRequiredSeconds() : 0;
            // Example: a Saturday absent from the scheme that falls on a holiday becomes
            // HOLIDAY_AND_NON_WORKING_DAY with 0 required seconds.
            workDays.add(new DaySchedule(d, holiday, requiredSeconds));
        }

        return workDays;
    }

    @Override
    public Map<TempoUser, Long> getRequiredSecondsForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange)
    {
        final Map<TempoUser, Long> retMap = Maps.newHashMap();

        if(users.isEmpty() || !DateUtils.isDurationValid(dateRange))
        {
            return retMap;
        }

        // Reuses the per-user schedules, so users skipped there as null are absent from the totals
        // too.
        final Map<TempoUser, List<DaySchedule>> userSchedules = this.getSchedulesForUsers(users, dateRange);
        userSchedules.forEach((user, days) -> {
            // Sum the required seconds of the user's days
            long requiredSeconds = 0;
            for (DaySchedule d : days)
            {
                // Holiday-adjusted seconds are added, e.g. five 28800-second weekdays with one
                // full-day holiday give 115200.
                requiredSeconds += d.getRequiredSeconds();
            }

            retMap.put(user, requiredSeconds);
        });

        return retMap;
    }

    @Override
    public Map<TempoUser, Integer> getNumberOfWorkingDaysForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange)
    {
        final Map<TempoUser, Integer> retMap = Maps.newHashMap();

        if(users.isEmpty() || !DateUtils.isDurationValid(dateRange))
        {
            return retMap;
        }

        final Map<TempoUser, List<DaySchedule>> userSchedules = this.getSchedulesForUsers(users, dateRange);
        userSchedules.forEach((user, days) -> {
            // Count the user's days with required time
            int numberOfWorkingDays = 0;
            for (DaySchedule d : days)
            {
                // Only days with positive holiday-adjusted time count, so full-day holidays and
                // zero-workload days are left out while a half-day holiday still counts.
                if(d.getRequiredSeconds() > 0)
                    numberOfWorkingDays++;
            }

            retMap.put(user, numberOfWorkingDays);
        });

        return retMap;
    }

    @Override
    public long getRequiredSecondsForDefaultSchemes(final LocalDateRange dateRange)
    {
        long requiredSeconds = 0;

        if (!DateUtils.isDurationValid(dateRange))
        {
            return requiredSeconds;
        }

        // Sums over the default workload scheme combined with the default holidays for the same
        // range.
        final List<DaySchedule> daysForSchemes = getDefaultSchemesSchedule(dateRange);
        for (DaySchedule d : daysForSchemes)
        {
            requiredSeconds += d.getRequiredSeconds();
        }

        return requiredSeconds;
    }

    @Override
    public List<DaySchedule> getUserSchedule(final TempoUser user, final LocalDateRange dateRange)
    {
        if(user == null || !DateUtils.isDurationValid(dateRange))
        {
            return Lists.newArrayList();
        }

        // The guard ensures a non-null user and a valid range, so getSchedulesForUsers puts an
        // entry for this user.
        return this.getSchedulesForUsers(Sets.newHashSet(user), dateRange).get(user);
    }

    @Override
    public long getRequiredSeconds(final TempoUser user, final LocalDateRange dateRange)
    {
        if(user == null || !DateUtils.isDurationValid(dateRange))
        {
            return 0L;
        }

        // The guard guarantees the user's entry exists, so unboxing the returned Long never meets
        // null.
        return this.getRequiredSecondsForUsers(Sets.newHashSet(user), dateRange).get(user);
    }

    @Override
    public int getNumberOfWorkingDays(final TempoUser user, final LocalDateRange dateRange)
    {
        if(user == null || !DateUtils.isDurationValid(dateRange))
        {
            return 0;
        }

        // Same single-user wrapping as getRequiredSeconds, reading the count back from the
        // one-entry map.
        return this.getNumberOfWorkingDaysForUsers(Sets.newHashSet(user), dateRange).get(user);
    }

    @Override
    public int getNumberOfWorkingDaysForDefaultSchemes(final LocalDateRange dateRange)
    {
        int numberOfWorkingDays = 0;

        if(!DateUtils.isDurationValid(dateRange))
        {
            return numberOfWorkingDays;
        }

        for (DaySchedule d : getDefaultSchemesSchedule(dateRange))
        {
            // Counts by the same positive-seconds rule as getNumberOfWorkingDaysForUsers.
            if(d.getRequiredSeconds() > 0)
            {
                numberOfWorkingDays++;
            }
        }

        return numberOfWorkingDays;
    }

    @Override
    public long getDefaultWorkingSeconds()
    {
        BigDecimal hoursPerDay;
        try
        {
            // An ArithmeticException while reading the configured value falls back to 8 hours per
            // day.
            hoursPerDay = timeConverterSource.get().getDefaultHoursPerDay();
        }
        catch (ArithmeticException e)
        {
            hoursPerDay = new BigDecimal(8);
            log.warn("Hours per day is configured in an invalid way");
        }

        // Example: 7.5 hours gives 7.5 * 3600 = 27000 seconds; the long cast drops any fraction of
        // a second.
        return (long) (hoursPerDay.doubleValue() * SECONDS_IN_AN_HOUR);
    }
}
