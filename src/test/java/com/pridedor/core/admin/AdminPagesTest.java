/*
 * Renders administration pages with the host's HTTP get and checks their HTML for expected
 * markers, with the licensed product installed or not. The @After hook uninstalls Timesheets after
 * every test, so each test starts without it, and tests that need it call installTimesheets(true)
 * first. Some tests change the global configuration through the REST API and render the page again
 * to see the new values. A refused page is detected by its permissionviolation heading, not by its
 * status.
 */
package com.pridedor.core.admin;

import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdminPagesTest {

    /**
     * Only these two aliases are looped over by the permission test; the other pages are checked
     * one at a time.
     */
    private static final String[] PAGES = {"TempoWorkAttributes", "TempoPermissions"};

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @After
    public void uninstallTimesheets() {
        // The host is shared by the whole class, so this keeps one test's install from leaking
        // into the next.
        host.uninstallTimesheets();
    }

    /**
     * Fetches the "!default.jspa" action of the alias and asserts 200. A permission violation
     * therefore also comes back as a 200 page, and the callers look for its heading.
     */
    private static String page(String alias, String user) throws Exception {
        StandInHost.Reply reply = host.get("/secure/" + alias + "!default.jspa", user);
        assertEquals(200, reply.status);
        return reply.body;
    }

    @Test
    public void workAttributesPageShowsTheAdministratorAndTheRestResource() throws Exception {
        host.installTimesheets(true);

        String page = page("TempoWorkAttributes", "admin");

        // Passing the page as the assertion message prints the whole HTML when a marker is
        // missing.
        assertTrue(page, page.contains("<h1>Work attributes</h1>"));
        assertTrue(page, page.contains("Tempo administration: section tempo_core_admin, item tempo_work_attributes_config"));
        assertTrue(page, page.contains("Jira administrator: true. Tempo administrator: true."));
        assertTrue(page, page.contains("<a href=\"https://help.example/wiki/display/CORE/\">Help (documentation version 4.0)</a>"));
        assertTrue(page, page.contains("the REST resource /jira/rest/tempo-core/1/work-attribute."));
        assertTrue(page, page.contains("<meta name=\"web-resource\" content=\"com.pridedor.tempo-core:tempo-work-attributes-resources\">"));
    }

    @Test
    public void analyticsPageShowsWhetherTempoSendsUsageData() throws Exception {
        host.installTimesheets(true);

        assertTrue(page("TempoAnalytics", "admin").contains("<p id=\"analytics\">Tempo sends usage data: false.</p>"));
    }

    @Test
    public void permissionsPageShowsWhetherTheAdministratorMayBrowseUsers() throws Exception {
        host.installTimesheets(true);

        assertTrue(page("TempoPermissions", "admin").contains("<p id=\"browse-users\">You may browse users: true.</p>"));
    }

    @Test
    public void planningTimePageShowsTheSettings() throws Exception {
        host.installTimesheets(true);
        assertTrue(page("TempoPlanningTime", "admin").contains("<li id=\"plan-approval\">Plan approval: true</li>"));

        // Plan approval is turned off through the global configuration resource. The page is
        // fetched again to show it reads the setting on each render, while the start-and-end-times
        // setting stays true.
        assertEquals(200, host.call("PUT", REST + "/globalconfiguration", "admin", "{\"planApprovalEnabled\":false}").status);

        String page = page("TempoPlanningTime", "admin");
        assertTrue(page, page.contains("<li id=\"start-and-end-times\">Start and end times in plans: true</li>"));
        assertTrue(page, page.contains("<li id=\"plan-approval\">Plan approval: false</li>"));
    }

    @Test
    public void legacyFeaturesPageShowsEachFeatureInOrder() throws Exception {
        host.installTimesheets(true);
        // Six legacy features are set, and only teamBoardView is true.
        assertEquals(200, host.call("PUT", REST + "/globalconfiguration", "admin", "{\"legacyFeatures\":{\"teamBacklogView\":false,"
                + "\"teamBoardView\":true,\"teamProjectsTimeline\":false,\"programTimeLineViewProjects\":false,"
                + "\"programTimeLineViewTeams\":false,\"planningOnPlanItemTypeSprint\":false}}").status);

        String page = page("TempoLegacyFeatures", "admin");

        // The expected text includes the newline and four-space indent between items. It therefore
        // pins the order of the first two features, and that "checked" appears only on the enabled
        // one.
        assertTrue(page, page.contains("<input type=\"checkbox\" id=\"teamBacklogView\" disabled> Team backlog view</label></li>\n"
                + "    <li><label><input type=\"checkbox\" id=\"teamBoardView\" disabled checked> Team board view</label></li>"));
        // The closing ul right after this item shows that planningOnPlanItemTypeSprint is rendered
        // last.
        assertTrue(page, page.contains("id=\"planningOnPlanItemTypeSprint\" disabled> Planning on sprints</label></li>\n</ul>"));
    }

    @Test
    public void adminPagesAnswerPermissionViolationWithoutATempoProductOrToOtherUsers() throws Exception {
        // With nothing installed, the administrator is refused both the default action and the
        // plain ".jspa" action.
        for (String alias : PAGES) {
            assertTrue(alias, page(alias, "admin").contains("<h1>permissionviolation</h1>"));
            assertTrue(alias, host.get("/secure/" + alias + ".jspa", "admin").body.contains("<h1>permissionviolation</h1>"));
        }
        host.installTimesheets(true);
        for (String alias : PAGES) {
            // Even with the product installed, an ordinary user and an anonymous request (null
            // user) are refused.
            assertTrue(alias, page(alias, "jdoe").contains("<h1>permissionviolation</h1>"));
            assertTrue(alias, page(alias, null).contains("<h1>permissionviolation</h1>"));
        }
        host.uninstallTimesheets();
        // After reinstalling with false, even the administrator is refused the work attributes
        // page.
        host.installTimesheets(false);
        assertTrue(page("TempoWorkAttributes", "admin").contains("<h1>permissionviolation</h1>"));
    }

    @Test
    public void administrationMenuShowsTheTempoPagesOfTheLicensedProducts() throws Exception {
        String menu = host.get("/secure/admin", "admin").body;
        // With no product installed, the administration menu has no Tempo section.
        assertFalse(menu, menu.contains("<h2>Tempo</h2>"));

        host.installTimesheets(true);

        menu = host.get("/secure/admin", "admin").body;
        // After the install, the section lists exactly these five links in this order, with these
        // ids and targets.
        assertTrue(menu, menu.contains("<h2>Tempo</h2><ul>"
                + "<li><a id=\"tempo_admin_holiday_scheme\" href=\"/jira/secure/TempoHolidaySchemes!default.jspa\">Holiday schemes</a></li>"
                + "<li><a id=\"tempo_scheme_workload_config\" href=\"/jira/secure/TempoWorkloadSchemes!default.jspa\">Workload schemes</a></li>"
                + "<li><a id=\"tempo_work_attributes_config\" href=\"/jira/secure/TempoWorkAttributes!default.jspa\">Work attributes</a></li>"
                + "<li><a id=\"tempo_admin_permissions\" href=\"/jira/secure/TempoPermissions!default.jspa\">Permissions</a></li>"
                + "<li><a id=\"tempo_analytics_config\" href=\"/jira/secure/TempoAnalytics!default.jspa\">Analytics</a></li></ul>"));
        // An ordinary user is refused the administration menu itself.
        assertTrue(host.get("/secure/admin", "jdoe").body.contains("<h1>permissionviolation</h1>"));
    }
}
