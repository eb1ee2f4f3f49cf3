package com.pridedor.core.workload;

import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorkloadResourceTest {

    private static final String SCHEMES = REST + "/workloadscheme";
    /**
     * A regex fragment, not literal JSON: \\d+ matches any id, because ids depend on which tests
     * ran first, and the fields must appear in exactly this order.
     */
    private static final String DEFAULT_SCHEME = "\"description\":\"The workload scheme of every user not in another scheme.\","
            + "\"id\":\\d+,\"name\":\"Default Workload Scheme\"";

    /**
     * One host for every test in the class, so database state and installed plugins carry over
     * between tests.
     */
    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void theDefaultSchemeIsMadeOnFirstUseWithJirasHoursPerDayAndTheWeekendOff() throws Exception {
        StandInHost.Reply reply = host.get(SCHEMES, "admin");

        assertEquals(200, reply.status);
        // The leading and trailing ".*" let the list hold other schemes; memberCount is left open,
        // and days 1 to 5 must be 28800 s (8 × 3600) while days 6 and 7 are zero.
        assertTrue(reply.body, reply.body.matches(".*" + DEFAULT_SCHEME + ",\"memberCount\":\\d+,\"days\":\\["
                + "\\{\"id\":\\d+,\"day\":1,\"seconds\":28800},\\{\"id\":\\d+,\"day\":2,\"seconds\":28800},"
                + "\\{\"id\":\\d+,\"day\":3,\"seconds\":28800},\\{\"id\":\\d+,\"day\":4,\"seconds\":28800},"
                + "\\{\"id\":\\d+,\"day\":5,\"seconds\":28800},\\{\"id\":\\d+,\"day\":6,\"seconds\":0},"
                + "\\{\"id\":\\d+,\"day\":7,\"seconds\":0}],\"defaultScheme\":true}.*"));
    }

    @Test
    public void aTempoAdministratorCreatesReadsChangesAndDeletesAScheme() throws Exception {
        int id = create("Part time");
        assertTrue(host.get(SCHEMES + "/" + id, "admin").body.contains("\"name\":\"Part time\""));

        // The body names only day 5; the asserts below show that day 4 keeps the 21600 s from
        // create while day 5 becomes 0.
        StandInHost.Reply changed = host.call("PUT", SCHEMES + "/" + id, "admin",
                "{\"name\":\"Four days\",\"description\":\"Fridays off\",\"days\":[{\"day\":5,\"seconds\":0}]}");

        assertEquals(200, changed.status);
        assertTrue(changed.body, changed.body.contains("\"description\":\"Fridays off\",\"id\":" + id + ",\"name\":\"Four days\""));
        assertTrue(changed.body, changed.body.contains("\"day\":4,\"seconds\":21600}") && changed.body.contains("\"day\":5,\"seconds\":0}"));
        assertEquals(200, host.call("DELETE", SCHEMES + "/" + id, "admin", null).status);
        StandInHost.Reply gone = host.get(SCHEMES + "/" + id, "admin");
        // After deletion a GET answers 404 with the message under the "workloadscheme" key of
        // errors, not in errorMessages.
        assertEquals(404, gone.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"workloadscheme\":\"The workload scheme was not found.\"}}", gone.body);
    }

    @Test
    public void aSchemeWithAMemberIsNotDeletedAndKeepsItsDays() throws Exception {
        int id = create("Half time");
        // Makes jdoe a member so that the delete below meets a scheme that is in use.
        host.call("PUT", SCHEMES + "/user/jdoe", "admin", "{\"id\":" + id + "}");

        // A scheme with a member is refused with 500.
        assertEquals(500, host.call("DELETE", SCHEMES + "/" + id, "admin", null).status);
        StandInHost.Reply changed = host.call("PUT", SCHEMES + "/" + id, "admin",
                "{\"name\":\"Half time\",\"description\":\"Fridays off\",\"days\":[{\"day\":5,\"seconds\":0}]}");
        assertEquals(200, changed.status);
        // Counts the "\"day\":" keys: seven of them split the body into eight pieces, so 8 − 1 = 7
        // means no day was lost by the refused delete or by the partial update.
        assertEquals(changed.body, 7, changed.body.split("\"day\":").length - 1);
    }

    @Test
    public void aSchemeNeedsANameNoOtherSchemeHas() throws Exception {
        StandInHost.Reply blank = host.call("POST", SCHEMES, "admin", scheme(" "));
        // Lists the schemes so the default scheme exists whatever order the tests run in;
        // otherwise its name could still be free and the post below would not get 409.
        defaultSchemeId();
        StandInHost.Reply taken = host.call("POST", SCHEMES, "admin", scheme("Default Workload Scheme"));

        assertEquals(400, blank.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"name\":\"The workload scheme must have a name.\"}}", blank.body);
        assertEquals(409, taken.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"name\":\"A workload scheme with this name already exists.\"}}", taken.body);
    }

    @Test
    public void anotherSchemeBecomesTheDefaultAndTheDefaultIsNeverDeleted() throws Exception {
        int defaultId = defaultSchemeId();
        int id = create("Full time");

        assertEquals(200, host.call("PUT", SCHEMES + "/default/" + id, "admin", null).status);
        // endsWith works because a single scheme's body ends with its defaultScheme flag.
        assertTrue(host.get(SCHEMES + "/" + id, "admin").body.endsWith("\"defaultScheme\":true}"));
        assertTrue(host.get(SCHEMES + "/" + defaultId, "admin").body.endsWith("\"defaultScheme\":false}"));
        // Deleting the current default still answers 200, but the next line shows the scheme is
        // kept.
        assertEquals(200, host.call("DELETE", SCHEMES + "/" + id, "admin", null).status);
        assertEquals(200, host.get(SCHEMES + "/" + id, "admin").status);
        // Hands the default back to the original scheme, since other tests expect "Default
        // Workload Scheme" to be the default.
        host.call("PUT", SCHEMES + "/default/" + defaultId, "admin", null);
    }

    @Test
    public void aSchemeOfTheServiceSerializesWithItsDays() throws Exception {
        // Takes the service bean straight from the plugin's context, as another plugin would,
        // rather than going through REST.
        WorkloadScheme scheme = host.component(WorkloadService.class).getDefaultScheme();

        // Throws NotSerializableException if the scheme or anything it reaches, its days included,
        // cannot be serialized; the bytes are thrown away.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(scheme);
        assertEquals(7, scheme.getDays().size());
    }

    @Test
    public void aUserMovedToASchemeIsItsMember() throws Exception {
        int id = create("Night shift");

        // jdoe may already be in another test's scheme; the move replaces that, so this scheme's
        // member list holds only jdoe.
        assertEquals(200, host.call("PUT", SCHEMES + "/user/jdoe", "admin", "{\"id\":" + id + "}").status);
        assertTrue(host.get(SCHEMES + "/user/jdoe", "admin").body.contains("\"name\":\"Night shift\""));
        assertEquals("[{\"key\":\"jdoe\",\"name\":\"jdoe\",\"displayName\":\"John Doe\"}]", host.get(SCHEMES + "/users/" + id, "admin").body);
        // An unknown user gives 404 with the message in errorMessages, unlike the scheme errors,
        // which go under errors.
        StandInHost.Reply unknown = host.call("PUT", SCHEMES + "/user/nobody", "admin", "{\"id\":" + id + "}");
        assertEquals(404, unknown.status);
        assertEquals("{\"errorMessages\":[\"User: 'nobody' not found\"],\"errors\":{}}", unknown.body);
    }

    @Test
    public void aUserOfALicensedTempoProductWithoutASchemeJoinsTheDefaultOne() throws Exception {
        // A licensed Tempo product must be present for a user without a scheme to be put in the
        // default one; the product stays installed for the rest of this class.
        host.installTimesheets(true);

        StandInHost.Reply reply = host.get(SCHEMES + "/user/admin", "admin");

        assertEquals(200, reply.status);
        // The reply must begin with the default scheme object itself, so admin was given the
        // default.
        assertTrue(reply.body, reply.body.matches("\\{" + DEFAULT_SCHEME + ".*"));
        assertTrue(host.get(SCHEMES + "/users/" + defaultSchemeId(), "admin").body.contains("{\"key\":\"admin\",\"name\":\"admin\",\"displayName\":\"Alice Admin\"}"));
    }

    @Test
    public void onlyTempoAdministratorsAndTeamAdministratorsManageSchemes() throws Exception {
        StandInHost.Reply user = host.get(SCHEMES, "jdoe");

        assertEquals(403, user.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"permission\":\"You must be a Tempo administrator or Tempo team administrator "
                + "to manage workload schemes.\"}}", user.body);
        // No user at all gives 401, while a known user without rights gets 403.
        assertEquals(401, host.call("PUT", SCHEMES + "/default/" + defaultSchemeId(), null, null).status);
        assertEquals(403, host.call("PUT", SCHEMES + "/user/jdoe", "jdoe", "{\"id\":1}").status);
        assertEquals(200, host.get(SCHEMES, "tlead").status);
    }

    private static String scheme(String name) {
        // The name is inserted without JSON escaping, so it must hold no quote or backslash; days
        // 1 to 5 are 21600 s (6h) and days 6 and 7 are zero.
        return "{\"name\":\"" + name + "\",\"days\":[{\"day\":1,\"seconds\":21600},{\"day\":2,\"seconds\":21600},"
                + "{\"day\":3,\"seconds\":21600},{\"day\":4,\"seconds\":21600},{\"day\":5,\"seconds\":21600},"
                + "{\"day\":6,\"seconds\":0},{\"day\":7,\"seconds\":0}]}";
    }

    private static int create(String name) throws Exception {
        StandInHost.Reply reply = host.call("POST", SCHEMES, "admin", scheme(name));
        assertEquals(reply.body, 200, reply.status);
        // The pattern needs "name" right after the id, so it takes the scheme's id and not a
        // day's, whose id is followed by "day".
        return id(reply.body, "\"id\":(\\d+),\"name\"");
    }

    /** The default scheme's id; listing the schemes makes it on first use. */
    private static int defaultSchemeId() throws Exception {
        return id(host.get(SCHEMES, "admin").body, "\"id\":(\\d+),\"name\":\"Default Workload Scheme\"");
    }

    /**
     * Uses the first match; if nothing matches, the test fails with the whole JSON as its message.
     */
    private static int id(String json, String pattern) {
        Matcher id = Pattern.compile(pattern).matcher(json);
        assertTrue(json, id.find());
        return Integer.parseInt(id.group(1));
    }
}
