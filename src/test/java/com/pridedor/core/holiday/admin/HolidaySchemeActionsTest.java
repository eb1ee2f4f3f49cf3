/*
 * Checks the server-rendered holiday administration pages (the scheme list, a scheme's days, and
 * moving members) and their form posts. Schemes are created through the V1 REST resource, and the
 * pages then show them. Most tests install timesheets first, and the After hook uninstalls it, so
 * the permission test starts without it in whatever order the tests run.
 */
package com.pridedor.core.holiday.admin;

import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertTrue;

public class HolidaySchemeActionsTest {

    private static final String SCHEMES = "/secure/TempoHolidaySchemes";
    private static final String MEMBERS = "/secure/TempoHolidaySchemeMembers";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    /**
     * Runs after each test so a later test does not inherit the installation.
     */
    @After
    public void uninstallTimesheets() {
        host.uninstallTimesheets();
    }

    /**
     * Creates the scheme through V1 REST as admin and returns the first id in the reply.
     */
    private static int create(String name) throws Exception {
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(host.call("POST", REST + "/holidayscheme", "admin", "{\"name\":\"" + name + "\"}").body);
        assertTrue(id.find());
        return Integer.parseInt(id.group(1));
    }

    @Test
    public void tempoAdministratorShowsASchemeAndMakesItTheDefault() throws Exception {
        host.installTimesheets(true);
        int id = create("Norway");
        String page = host.get(SCHEMES + "!default.jspa", "admin").body;
        assertTrue(page, page.contains("<h1>Holiday schemes</h1>"));
        // The list page points to the V1 REST resource for the schemes.
        assertTrue(page, page.contains("the REST resource /jira/rest/tempo-core/1/holidayscheme."));

        page = host.get(SCHEMES + "!days.jspa?schemeId=" + id, "admin").body;
        // A newly created scheme is not the default and has no members.
        assertTrue(page, page.contains("<h2>Norway</h2>\n<p id=\"scheme\">Scheme " + id + ". Default: false. Members: 0.</p>"));
        assertTrue(page, page.contains("/jira/rest/tempo-core/1/holidayscheme/" + id + "/days/fixed and "));
        assertTrue(page, page.contains("<p id=\"iso-week\">The date picker starts weeks on Monday (ISO 8601): true</p>"));

        // Posting setDefault redisplays the scheme list, and the next GET of the days page shows
        // Default: true.
        assertTrue(host.postForm(SCHEMES + "!setDefault.jspa", "admin", "id=" + id).body.contains("<h1>Holiday schemes</h1>"));
        assertTrue(host.get(SCHEMES + "!days.jspa?schemeId=" + id, "admin").body.contains("Default: true."));
    }

    @Test
    public void tempoAdministratorMovesAUserToAnotherScheme() throws Exception {
        host.installTimesheets(true);
        int id = create("Sweden");

        // The move page pre-fills the user name from the query string and shows the scheme's
        // member list still empty.
        String page = host.get(MEMBERS + "!move.jspa?schemeId=" + id + "&userName=mary", "admin").body;
        assertTrue(page, page.contains("<h1>Holiday scheme members</h1>"));
        assertTrue(page, page.contains("<h2>Sweden</h2>\n<ul id=\"members\">\n</ul>"));
        assertTrue(page, page.contains("<input name=\"userName\" value=\"mary\">"));

        // With selectedSchemeId equal to schemeId the user is moved into this scheme and listed by
        // display name and key.
        page = host.postForm(MEMBERS + ".jspa", "admin", "schemeId=" + id + "&userName=mary&selectedSchemeId=" + id).body;
        assertTrue(page, page.contains("<ul id=\"members\">\n    <li>Mary Moe (mary)</li>\n</ul>"));
    }

    @Test
    public void holidayPagesAnswerPermissionViolationWithoutATempoProductOrADefaultToSet() throws Exception {
        // Before installation even admin gets the permission-violation page on every page; after
        // installation tlead still does.
        String[] pages = {SCHEMES + "!default.jspa", SCHEMES + "!days.jspa", MEMBERS + "!move.jspa"};
        for (String page : pages) {
            assertTrue(page, host.get(page, "admin").body.contains("<h1>permissionviolation</h1>"));
        }
        host.installTimesheets(true);
        for (String page : pages) {
            assertTrue(page, host.get(page, "tlead").body.contains("<h1>permissionviolation</h1>"));
        }
        // An empty form body sends no id to set as the default, and that also yields the
        // permission-violation page.
        assertTrue(host.postForm(SCHEMES + "!setDefault.jspa", "admin", "").body.contains("<h1>permissionviolation</h1>"));
    }
}
