/*
 * Covers holiday schemes through two API versions: creating, renaming, deleting and choosing the
 * default scheme, adding fixed and floating holidays, moving users into a scheme, and the
 * validation and permission errors of each. The helpers at the bottom drive most tests: create
 * posts a scheme as admin and returns its id, addDay posts one holiday as admin, assertDayError
 * checks a reply that has a single field error, and id reads the first "id" in a JSON body. Every
 * test shares one host, so each creates schemes under names no other test uses, which keeps the
 * duplicate-name checks independent of test order.
 */
package com.pridedor.core.holiday;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HolidayResourceTest {

    /**
     * V1 is built on the shared REST prefix, while V2 is a literal path to version 2 of the same
     * resource.
     */
    private static final String V1 = REST + "/holidayscheme";
    private static final String V2 = "/rest/tempo-core/2/holidayschemes";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aTempoAdministratorCreatesReadsChangesAndDeletesSchemesAndChoosesTheDefault() throws Exception {
        int id = create(V1, "Norway");
        int other = create(V1, "Iceland");

        // A PUT that carries only a description keeps the name, so fields left out of the body are
        // not cleared.
        StandInHost.Reply changed = host.call("PUT", V1 + "/" + id, "admin", "{\"description\":\"Holidays of Norway\"}");
        assertEquals(200, changed.status);
        assertEquals("{\"id\":" + id + ",\"name\":\"Norway\",\"description\":\"Holidays of Norway\",\"defaultScheme\":false,\"memberCount\":0}",
                changed.body);
        // setDefault answers the bare text true rather than the scheme.
        assertEquals("true", host.call("POST", V1 + "/setDefault/" + id, "admin", null).body);
        // The default scheme is listed first, so the list must begin with Norway once it is marked
        // as the default.
        assertTrue(host.get(V1, "admin").body.startsWith("[{\"id\":" + id + ",\"name\":\"Norway\",\"description\":\"Holidays of Norway\",\"defaultScheme\":true"));
        // Iceland has no members, so it can be deleted; the members test shows the refused case.
        assertEquals(200, host.call("DELETE", V1 + "/" + other, "admin", null).status);
        StandInHost.Reply gone = host.get(V1 + "/" + other, "admin");
        assertEquals(404, gone.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"id\":\"The holiday scheme " + other + " was not found.\"}}", gone.body);
    }

    @Test
    public void aSchemeNeedsANameNoOtherSchemeHas() throws Exception {
        int id = create(V1, "Denmark");
        create(V1, "Finland");

        // A name made only of whitespace counts as missing and gives 400, not a saved scheme.
        StandInHost.Reply blank = host.call("POST", V1, "admin", "{\"name\":\" \"}");
        assertEquals(400, blank.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"name\":\"The holiday scheme must have a name.\"}}", blank.body);
        // Both creating a second "Denmark" and renaming Denmark to "Finland" answer 409, so
        // uniqueness is checked on create and on update.
        for (StandInHost.Reply taken : new StandInHost.Reply[] {host.call("POST", V1, "admin", "{\"name\":\"Denmark\"}"),
                host.call("PUT", V1 + "/" + id, "admin", "{\"name\":\"Finland\"}")}) {
            assertEquals(409, taken.status);
            assertEquals("{\"errorMessages\":[],\"errors\":{\"name\":\"A holiday scheme with this name already exists.\"}}", taken.body);
        }
    }

    @Test
    public void fixedAndFloatingHolidaysAreAddedReadChangedAndDeleted() throws Exception {
        int id = create(V1, "Germany");
        String days = V1 + "/" + id + "/days/";

        // V1 fixed dates are day and month such as 25/Dec; floating dates add a two-digit year
        // such as 21/Apr/25.
        StandInHost.Reply christmas = addDay(V1, id, "fixed", "Christmas", "8h", "25/Dec");
        StandInHost.Reply easter = addDay(V1, id, "floating", "Easter Monday", "7h 30m", "21/Apr/25");
        int easterId = id(easter.body);

        assertEquals(200, christmas.status);
        // The fixed-day list holds exactly the body that the POST returned.
        assertEquals("[" + christmas.body + "]", host.get(days + "fixed", "admin").body);
        assertEquals("{\"id\":" + easterId + ",\"schemeId\":" + id + ",\"name\":\"Easter Monday\",\"description\":null,"
                + "\"date\":\"21/Apr/25\",\"duration\":\"7h 30m\",\"type\":\"floating\"}", host.get(days + "floating/" + easterId, "admin").body);
        // A duration of "4" with no unit is read as hours and returned as "4h", as the assertion
        // below shows.
        StandInHost.Reply changed = host.call("PUT", days + "floating/" + easterId, "admin",
                "{\"name\":\"Easter Monday\",\"duration\":\"4\",\"date\":\"21/Apr/25\"}");
        assertEquals(200, changed.status);
        assertTrue(changed.body, changed.body.contains("\"date\":\"21/Apr/25\",\"duration\":\"4h\""));
        assertEquals(200, host.call("DELETE", days + "floating/" + easterId, "admin", null).status);
        assertEquals("[]", host.get(days + "floating", "admin").body);
    }

    @Test
    public void aHolidayNeedsASchemeANameADurationOfAtMostADayAndADateOfItsType() throws Exception {
        int id = create(V1, "Spain");

        // The missing scheme id is written with digit grouping in the message, 99999 as 99,999.
        assertDayError(addDay(V1, 99999, "fixed", "Epiphany", "8h", "06/Jan"), "id", "The holiday scheme 99,999 was not found.");
        assertDayError(addDay(V1, id, "fixed", " ", "8h", "06/Jan"), "name", "The holiday must have a name.");
        assertDayError(addDay(V1, id, "fixed", "Epiphany", "eight", "06/Jan"), "duration", "The duration must be a time such as 8h or 7h 30m.");
        // "1d 1h" is a readable duration but longer than a day, so it gets a different message
        // from the unreadable "eight".
        assertDayError(addDay(V1, id, "fixed", "Epiphany", "1d 1h", "06/Jan"), "duration", "A holiday can't be longer than a day.");
        // An empty date gives the missing-date message rather than a format message.
        assertDayError(addDay(V1, id, "fixed", "Epiphany", "8h", ""), "date", "The holiday must have a date.");
        assertDayError(addDay(V1, id, "fixed", "Epiphany", "8h", "Jan 6"), "date",
                "The date of a fixed holiday must be a day and month such as 25/Dec.");
        // 31/Feb/25 has the floating form but is not a real date, so the calendar date is checked,
        // not only the pattern.
        assertDayError(addDay(V1, id, "floating", "Epiphany", "8h", "31/Feb/25"), "date",
                "The date of a floating holiday must be a date such as 25/Dec/25.");
    }

    @Test
    public void aSchemeHasAtMostOneHolidayADayAndAFloatingOneMayFallOnALeapDay() throws Exception {
        int id = create(V1, "Portugal");
        addDay(V1, id, "fixed", "Carnival", "8h", "28/Feb");
        addDay(V1, id, "floating", "Good Friday", "8h", "18/Apr/25");

        // A floating holiday on 28/Feb/28 clashes with the fixed 28/Feb, so a fixed day is matched
        // by day and month in any year.
        assertDayError(addDay(V1, id, "floating", "Carnival", "8h", "28/Feb/28"), "date", "The scheme already has a fixed holiday on this day.");
        // Conversely, a fixed 18/Apr clashes with the floating 18/Apr/25 already in the scheme.
        assertDayError(addDay(V1, id, "fixed", "Good Friday", "8h", "18/Apr"), "date", "The scheme already has a floating holiday on this date.");
        // A fixed 29/Feb is refused, while the next line shows the same day accepted as a floating
        // holiday in the leap year 2028.
        assertDayError(addDay(V1, id, "fixed", "Leap day", "8h", "29/Feb"), "date",
                "A fixed holiday can't be on 29 February; make it a floating holiday.");
        assertEquals(200, addDay(V1, id, "floating", "Leap day", "8h", "29/Feb/28").status);
    }

    @Test
    public void aUserMovedToASchemeIsItsMemberAndASchemeWithMembersIsNotDeleted() throws Exception {
        int id = create(V1, "Sweden");

        // A PUT on the member path assigns the user to this scheme.
        assertEquals(200, host.call("PUT", V1 + "/" + id + "/member/jdoe", "admin", null).status);
        assertEquals("[{\"key\":\"jdoe\",\"name\":\"jdoe\",\"displayName\":\"John Doe\"}]", host.get(V1 + "/" + id + "/members", "admin").body);
        // Deleting a scheme that has a member is refused, and the GET that follows shows the
        // scheme still exists.
        StandInHost.Reply notEmpty = host.call("DELETE", V1 + "/" + id, "admin", null);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"id\":\"The holiday scheme " + id + " still has members.\"}}", notEmpty.body);
        assertEquals(200, host.get(V1 + "/" + id, "admin").status);
        // An unknown user key answers 404 with its message in errorMessages, not under a field in
        // errors.
        StandInHost.Reply unknown = host.call("PUT", V1 + "/" + id + "/member/nobody", "admin", null);
        assertEquals(404, unknown.status);
        assertEquals("{\"errorMessages\":[\"User: 'nobody' not found\"],\"errors\":{}}", unknown.body);
    }

    @Test
    public void onlyTempoAdministratorsManageHolidaySchemes() throws Exception {
        StandInHost.Reply user = host.get(V1, "jdoe");

        assertEquals(403, user.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"permission\":\"You must be a Tempo administrator to manage holiday schemes.\"}}", user.body);
        // A call with no user (null) answers 401, separate from the 403 given to a signed-in
        // non-administrator.
        assertEquals(401, host.call("POST", V1, null, "{\"name\":\"Anonymous\"}").status);
        assertEquals(403, host.get(V2, "tlead").status);
        // create runs as admin inside this expression, so only the membership PUT is made by
        // tlead.
        assertEquals(403, host.call("PUT", V2 + "/" + create(V2, "Team") + "/member/jdoe", "tlead", null).status);
        int id = create(V1, "Austria");
        String days = V1 + "/" + id + "/days/fixed";
        int dayId = id(addDay(V1, id, "fixed", "Christmas", "8h", "25/Dec").body);
        // Each call below is made by a non-administrator and covers day writes, membership changes
        // and member lists in both versions; each must answer 403, and the body is passed as the
        // assertion message so a failure shows what came back.
        for (StandInHost.Reply refused : new StandInHost.Reply[] {
                host.call("POST", days, "jdoe", "{\"name\":\"Boxing Day\",\"duration\":\"8h\",\"date\":\"26/Dec\"}"),
                host.call("PUT", days + "/" + dayId, "jdoe", "{\"name\":\"Xmas\",\"duration\":\"8h\",\"date\":\"25/Dec\"}"),
                host.call("DELETE", days + "/" + dayId, "jdoe", null), host.call("PUT", V1 + "/" + id + "/member/mary", "jdoe", null),
                host.get(V1 + "/" + id + "/members", "jdoe"), host.get(V2 + "/" + id + "/members", "jdoe")}) {
            assertEquals(refused.body, 403, refused.status);
        }
    }

    @Test
    public void theV2ApiManagesSchemesHolidaysWithAnsiDatesAndMembers() throws Exception {
        int id = create(V2, "Netherlands");
        String days = V2 + "/" + id + "/days/";

        assertTrue(host.call("PUT", V2 + "/" + id, "admin", "{\"name\":\"Holland\"}").body.contains("\"name\":\"Holland\""));
        // V2 takes month-day dates such as 04-27 for fixed holidays and year-month-day dates such
        // as 2028-02-29 for floating ones.
        StandInHost.Reply kingsDay = addDay(V2, id, "fixed", "King's Day", "8h", "04-27");
        assertTrue(kingsDay.body, kingsDay.body.endsWith("\"date\":\"04-27\",\"duration\":\"8h\",\"type\":\"fixed\"}"));
        assertTrue(addDay(V2, id, "floating", "Leap day", "4h", "2028-02-29").body.contains("\"date\":\"2028-02-29\""));
        int dayId = id(kingsDay.body);
        assertTrue(host.call("PUT", days + "fixed/" + dayId, "admin", "{\"name\":\"King's Day\",\"duration\":\"8h\",\"date\":\"04-26\"}")
                .body.contains("\"date\":\"04-26\""));
        // Deletes through V2 answer 204, while V1 deletes answer 200.
        assertEquals(204, host.call("DELETE", days + "fixed/" + dayId, "admin", null).status);
        assertEquals("[]", host.get(days + "fixed", "admin").body);
        assertEquals(200, host.call("PUT", V2 + "/" + id + "/member/tlead", "admin", null).status);
        assertEquals("[{\"key\":\"tlead\",\"name\":\"tlead\",\"displayName\":\"Terry Lead\"}]", host.get(V2 + "/" + id + "/members", "admin").body);
        int empty = create(V2, "Belgium");
        assertEquals(204, host.call("DELETE", V2 + "/" + empty, "admin", null).status);
        assertEquals(404, host.get(V2 + "/" + empty, "admin").status);
    }

    @Test
    public void theV2ApiRefusesDurationsAndDatesItCannotRead() throws Exception {
        int id = create(V2, "Luxembourg");

        assertDayError(addDay(V2, id, "fixed", "National Day", "8 hours", "06-23"), "duration", "The duration must be a time such as 8h or 7h 30m.");
        // V2 answers a general "not valid" message for a date in another format, instead of V1's
        // per-type example message.
        assertDayError(addDay(V2, id, "floating", "National Day", "8h", "23/06/2025"), "date", "The date is not valid.");
        assertDayError(addDay(V2, id, "floating", "National Day", "8h", ""), "date", "The holiday must have a date.");
    }

    /**
     * Posts the scheme as admin with a fixed description, fails the test with the reply body
     * unless the status is 200, and returns the id read from the reply.
     */
    private static int create(String base, String name) throws Exception {
        StandInHost.Reply reply = host.call("POST", base, "admin", "{\"name\":\"" + name + "\",\"description\":\"Public holidays\"}");
        assertEquals(reply.body, 200, reply.status);
        return id(reply.body);
    }

    /**
     * The JSON is built by plain concatenation, so the values passed must not contain double
     * quotes or backslashes; an apostrophe, as in "King's Day", is fine.
     */
    private static StandInHost.Reply addDay(String base, int schemeId, String type, String name, String duration, String date) throws Exception {
        return host.call("POST", base + "/" + schemeId + "/days/" + type, "admin",
                "{\"name\":\"" + name + "\",\"duration\":\"" + duration + "\",\"date\":\"" + date + "\"}");
    }

    /**
     * Requires status 400 and an errors object with exactly this one field and message, so a
     * second field message makes the test fail.
     */
    private static void assertDayError(StandInHost.Reply reply, String field, String message) {
        assertEquals(reply.body, 400, reply.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"" + field + "\":\"" + message + "\"}}", reply.body);
    }

    /**
     * Finds the first "id": followed by digits. In a holiday body that is the holiday's own id,
     * because "id" comes before "schemeId"; a body with no id fails the test instead of throwing.
     */
    private static int id(String json) {
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, id.find());
        return Integer.parseInt(id.group(1));
    }
}
