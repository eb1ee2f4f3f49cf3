package com.pridedor.core.userschedule.api;

import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Every method builds one DaySchedule per day of the range from a workload scheme, which gives
 * required seconds per weekday, and a holiday scheme, which gives holidays by date. In
 * UserScheduleManagerImpl, a null user, an empty user collection or a range that DateUtils rejects
 * gives an empty list, an empty map or zero, not an exception. Null users inside a collection are
 * left out of the map. Required seconds add up each day's requirement after its holiday duration
 * is subtracted, floored at zero per day. A working day is any day whose remainder is above zero,
 * so a day fully covered by a holiday is not counted. Example: five 28800-second weekdays with one
 * 14400-second holiday give 129600 seconds and five working days. getScheduleForUser takes a key
 * and resolves the user through UserRepository first. The two default-scheme methods use the
 * default workload scheme and the default holiday scheme.
 */
public interface UserScheduleManager
{
    /**
     * Fetches the users schedules for given users and the date range provided
     *
     * @param users A {@link Collection} of users to fetch the scheme
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link Map} of schedules for each user, where Key is the {@link TempoUser} and Value is a {@link List} of {@link DaySchedule}
     */
    Map<TempoUser, List<DaySchedule>> getSchedulesForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange);

    /**
     * Fetches the user's scheme for the date range provided
     *
     * @param user The {@link TempoUser} to fetch the scheme for
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link List} of user's {@link DaySchedule}
     */
    List<DaySchedule> getUserSchedule(final TempoUser user, final LocalDateRange dateRange);

    /**
     * Fetches the user's scheme for the date range provided
     *
     * @param userKey The key of the user that the scheme will be fetched for
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link List} of user's {@link DaySchedule}
     */
    List<DaySchedule> getScheduleForUser(String userKey, LocalDateRange dateRange);

    /**
     * Fetches users required seconds for given users and the date range provided
     *
     * @param users     A {@link Collection} of users to fetch the scheme
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link Map} of seconds for each user, where Key is the {@link TempoUser} and Value is their required seconds
     */
    Map<TempoUser, Long> getRequiredSecondsForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange);

    /**
     * Fetches users number of working days for given users and the date range provided
     *
     * @param users     A {@link Collection} of users to fetch the scheme
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link Map} of working days for each user, where Key is the {@link TempoUser} and Value is their number of working days
     */
    Map<TempoUser, Integer> getNumberOfWorkingDaysForUsers(final Collection<TempoUser> users, final LocalDateRange dateRange);

    /**
     * Fetches the user's required seconds for the date range provided
     *
     * @param user The {@link TempoUser} to calculate the required seconds for
     * @param dateRange A {@link LocalDateRange} period for fetching for which the required seconds would be calculated
     * @return The user's required time in seconds
     */
    long getRequiredSeconds(final TempoUser user, final LocalDateRange dateRange);

    /**
     * Fetches default working scheme's required seconds for the date range. The default scheme is taken by summing  the following:
     *
     * <ol>
     *      <li> The default working scheme, which defines the required time per day of the week (ignoring holidaySchemes) </li>
     *      <li> The default holidayScheme, which overrides required times in #1 </li>
     * </ol>
     *
     * @param dateRange A {@link LocalDateRange} period for fetching for which the required seconds would be calculated
     * @return The default scheme's required seconds for the given dateRange
     */
    long getRequiredSecondsForDefaultSchemes(final LocalDateRange dateRange);

    /**
     * Fetches the user's number of working days for the date range provided
     *
     * @param user The {@link TempoUser} to count the working days for
     * @param dateRange A {@link LocalDateRange} period for fetching for which the number of working days would be calculated
     * @return The user's number of working days
     */
    int getNumberOfWorkingDays(final TempoUser user, final LocalDateRange dateRange);

    /**
     * Fetches default working scheme's number of working days for the date range. The default scheme is taken by summing  the following:
     *
     * <ol>
     *      <li> The default working scheme, which defines the required time per day of the week (ignoring holidaySchemes) </li>
     *      <li> The default holidayScheme, which overrides required times in #1 </li>
     * </ol>
     *
     * @param dateRange A {@link LocalDateRange} period for fetching for which the required seconds would be calculated
     * @return The number of working days
     */
    int getNumberOfWorkingDaysForDefaultSchemes(final LocalDateRange dateRange);

    /**
     * Fetch the default scheme for the date range provided
     *
     * @param dateRange A {@link LocalDateRange} period for fetching default scheme
     * @return The {@link List} of {@link DaySchedule} representing the default working scheme
     */
    List<DaySchedule> getDefaultSchemesSchedule(final LocalDateRange dateRange);

    /**
     * Fetches the schemes for the date range provided
     * @param holidaySchemeId The ID of holiday scheme that will be fetched for the given period
     * @param workloadSchemeId The ID of workload scheme that will be fetched for the given period
     * @param dateRange A {@link LocalDateRange} period for fetching the scheme
     * @return The {@link List} of {@link DaySchedule}
     */
    List<DaySchedule> getScheduleForSchemes(int holidaySchemeId, int workloadSchemeId, LocalDateRange dateRange);

    /**
     * Calculates the default working day's duration from the configured default hours per day
     * @return The default working day's full duration in seconds
     */
    long getDefaultWorkingSeconds();
}
