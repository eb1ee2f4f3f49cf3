/*
 * Exercises the schedule service, which combines a workload scheme and a holiday scheme into
 * required seconds for each day. prepare installs the licensed plugin, creates a holiday scheme
 * over REST, makes it the default and adds its three days. Every test reads that shared state
 * through components fetched from the host. Schedules come back as DaySchedule lists, which
 * describe flattens to type and seconds so a whole week compares as one string.
 */
package com.pridedor.core.userschedule;

import com.pridedor.core.datetime.api.TempoDate;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.holiday.api.HolidayManager;
import com.pridedor.core.schemes.internal.SchemesManager;
import com.pridedor.core.userschedule.api.DaySchedule;
import com.pridedor.core.userschedule.api.UserScheduleManager;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;
import com.pridedor.testing.StandInHost;
import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The services other Tempo plugins call: a default holiday scheme with a fixed holiday on a Saturday (27 Dec) and on New Year's
 * Day, and a half-day floating one on 31 Dec 2025, beside the default workload scheme (8h Monday to Friday).
 */
public class UserScheduleManagerTest {

    private static final String HOLIDAY_SCHEMES = REST + "/holidayscheme";
    /**
     * Seven days, Saturday through Friday, crossing the year change so that both fixed holidays
     * and the floating one fall inside.
     */
    private static final LocalDateRange NEW_YEAR = LocalDateRange.withEndInclusive(new LocalDate(2025, 12, 27), new LocalDate(2026, 1, 2));
    /**
     * Traced with the 8h workload: Saturday is a holiday and non-working, and Sunday is
     * non-working. Monday and Tuesday are full days. Wednesday loses 4h of its 8h to the half-day
     * holiday, Thursday loses all 8h, and Friday is full. That gives 3 × 28800 + 14400 = 100800 s,
     * the 28 hours asserted below.
     */
    private static final String NEW_YEAR_SCHEDULE = "[HOLIDAY_AND_NON_WORKING_DAY 0, NON_WORKING_DAY 0, WORKING_DAY 28800, WORKING_DAY 28800, "
            + "HOLIDAY 14400, HOLIDAY 0, WORKING_DAY 28800]";
    private static final long HOUR = 3600;

    @ClassRule
    public static final StandInHost host = new StandInHost();
    private static UserScheduleManager schedules;
    private static int office;

    @BeforeClass
    public static void prepare() throws Exception {
        host.installTimesheets(true);
        schedules = host.component(UserScheduleManager.class);
        // The scheme must exist before setDefault and before addDay, which posts to it through the
        // office field.
        office = createHolidayScheme("Office");
        host.call("POST", HOLIDAY_SCHEMES + "/setDefault/" + office, "admin", null);
        addDay("fixed", "Yule", "8h", "27/Dec");
        addDay("fixed", "New Year", "8h", "01/Jan");
        addDay("floating", "New Year's Eve", "4h", "31/Dec/25");
    }


    @Test
    public void aUsersScheduleIsTheWorkloadLessTheHolidaysOfTheDefaultSchemes() {
        TempoUser admin = user("admin");

        assertEquals(NEW_YEAR_SCHEDULE, describe(schedules.getUserSchedule(admin, NEW_YEAR)));
        assertEquals(28 * HOUR, schedules.getRequiredSeconds(admin, NEW_YEAR));
        // Four days have seconds above zero: Monday, Tuesday, the half-day Wednesday and Friday.
        assertEquals(4, schedules.getNumberOfWorkingDays(admin, NEW_YEAR));
        assertEquals(8 * HOUR, schedules.getDefaultWorkingSeconds());
    }

    @Test
    public void theDefaultSchemesAndAnyPairOfSchemesGiveASchedule() {
        // The default workload scheme's id is paired with office to rebuild the default schedule
        // from explicit ids.
        int workload = host.component(WorkloadService.class).getDefaultScheme().getId();

        assertEquals(NEW_YEAR_SCHEDULE, describe(schedules.getDefaultSchemesSchedule(NEW_YEAR)));
        assertEquals(28 * HOUR, schedules.getRequiredSecondsForDefaultSchemes(NEW_YEAR));
        assertEquals(4, schedules.getNumberOfWorkingDaysForDefaultSchemes(NEW_YEAR));
        assertEquals(NEW_YEAR_SCHEDULE, describe(schedules.getScheduleForSchemes(office, workload, NEW_YEAR)));
        // An id with no holiday scheme behind it gives the bare workload: Saturday becomes a plain
        // non-working day and every weekday keeps 28800.
        assertEquals("[NON_WORKING_DAY 0, NON_WORKING_DAY 0, WORKING_DAY 28800, WORKING_DAY 28800, WORKING_DAY 28800, WORKING_DAY 28800, "
                + "WORKING_DAY 28800]", describe(schedules.getScheduleForSchemes(9999, workload, NEW_YEAR)));
    }

    @Test
    public void aFixedHolidayFallsOnItsDayOfEveryYearOfThePeriodAndAFloatingOneOnItsDate() {
        // Starts the day after the first Yule, so that fixed holiday appears only once, in the
        // following year. New Year's Day falls inside the range at both year starts.
        LocalDateRange twoYears = LocalDateRange.withEndInclusive(new LocalDate(2025, 12, 28), new LocalDate(2027, 1, 1));

        List<String> dates = host.component(HolidayManager.class).getAllHolidaysInPeriodForHolidayScheme(office, twoYears).getHolidays()
                .keySet().stream().map(TempoDate::toLocalDate).sorted().map(LocalDate::toString).collect(Collectors.toList());

        // Sorting the mapped dates makes the comparison independent of the holiday map's iteration
        // order.
        assertEquals("[2025-12-31, 2026-01-01, 2026-12-27, 2027-01-01]", dates.toString());
    }

    @Test
    public void aUserMovedToOtherSchemesGetsTheirScheduleAndAHolidayNeverTakesMoreThanTheDay() throws Exception {
        SchemesManager schemesManager = host.component(SchemesManager.class);
        int remote = createHolidayScheme("Remote");
        // Remote has no holiday days. The new workload scheme asks 21600 s (6h) on days 1 to 5 and
        // zero on days 6 and 7.
        int partTime = id(host.call("POST", REST + "/workloadscheme", "admin", "{\"name\":\"Part time\",\"days\":["
                + "{\"day\":1,\"seconds\":21600},{\"day\":2,\"seconds\":21600},{\"day\":3,\"seconds\":21600},{\"day\":4,\"seconds\":21600},"
                + "{\"day\":5,\"seconds\":21600},{\"day\":6,\"seconds\":0},{\"day\":7,\"seconds\":0}]}").body);

        schemesManager.moveMemberToHolidayScheme("jdoe", remote);
        schemesManager.moveMemberToWorkloadScheme("jdoe", partTime);

        assertTrue(host.get(HOLIDAY_SCHEMES + "/" + remote + "/members", "admin").body.contains("\"key\":\"jdoe\""));
        // Five weekdays of 21600 s with no holidays give 108000 s, which is 30 hours.
        assertEquals(30 * HOUR, schedules.getRequiredSeconds(user("jdoe"), NEW_YEAR));
        schemesManager.moveMemberToHolidayScheme("jdoe", office);
        // Back on office with the 6h workload, the 4h holiday leaves 7200 s on Wednesday. The 8h
        // holiday leaves 0 on Thursday rather than going below zero.
        assertEquals("[HOLIDAY_AND_NON_WORKING_DAY 0, NON_WORKING_DAY 0, WORKING_DAY 21600, WORKING_DAY 21600, HOLIDAY 7200, HOLIDAY 0, "
                + "WORKING_DAY 21600]", describe(schedules.getScheduleForUser("jdoe", NEW_YEAR)));
    }

    /**
     * Joins each day's type and required seconds with a space and prints the list, the same form
     * as NEW_YEAR_SCHEDULE.
     */
    private static String describe(List<DaySchedule> days) {
        return days.stream().map(day -> day.getType() + " " + day.getRequiredSeconds()).collect(Collectors.toList()).toString();
    }

    private static TempoUser user(String name) {
        return host.component(UserRepository.class).getUserByName(name);
    }

    /**
     * Returns the id the server assigns, read from the creation reply.
     */
    private static int createHolidayScheme(String name) throws Exception {
        return id(host.call("POST", HOLIDAY_SCHEMES, "admin", "{\"name\":\"" + name + "\"}").body);
    }

    /**
     * Always adds the day to office, whichever scheme a test is working on. type selects the fixed
     * or floating endpoint, and a non-200 reply fails setup and shows the body.
     */
    private static void addDay(String type, String name, String duration, String date) throws Exception {
        StandInHost.Reply reply = host.call("POST", HOLIDAY_SCHEMES + "/" + office + "/days/" + type, "admin",
                "{\"name\":\"" + name + "\",\"duration\":\"" + duration + "\",\"date\":\"" + date + "\"}");
        assertEquals(reply.body, 200, reply.status);
    }

    /**
     * Takes the first "id" number in the JSON text and fails with the whole text when there is
     * none.
     */
    private static int id(String json) {
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, id.find());
        return Integer.parseInt(id.group(1));
    }
}
