/*
 * Requests the getting-started page as different users, before and after Timesheets is installed.
 * With no product installed, a logged-in user gets the invalid-licence page and an anonymous
 * request gets a permission violation. After the install, the page links the guide with each
 * product's state, the host URL and the user's privileges. It also lists which products are
 * installed and requires its web resource.
 */
package com.pridedor.core.about.view;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TempoGettingStartedViewTest {

    private static final String PAGE = "/secure/TempoGettingStarted!default.jspa";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void gettingStartedPageLinksTheGuideWithTheInstalledProductsAndTheUsersPrivileges() throws Exception {
        assertTrue(host.get(PAGE, "jdoe").body.contains("<h1>invalidlicense</h1>"));
        // A null user makes the request anonymous.
        assertTrue(host.get(PAGE, null).body.contains("<h1>permissionviolation</h1>"));

        host.installTimesheets(true);

        String page = host.get(PAGE, "admin").body;
        // The admin user holds both Tempo and Jira administrator privileges. Planner and Folio are
        // not installed, so each shows 0.
        assertTrue(page, page.contains("<a id=\"getting-started\" href=\"http://vendor.example/getting-started/?inprod=1&amp;timesheets=10.0.0"
                + "&amp;planner=0&amp;folio=0&amp;source_url=http://localhost:2990/jira&amp;privileges=tempo-administrator,jira-administrator\">"));
        assertTrue(page, page.contains("<li id=\"timesheets\">timesheets installed: true</li>"));
        assertTrue(page, page.contains("<li id=\"planner\">planner installed: false</li>"));
        assertTrue(page, page.contains("<meta name=\"web-resource\" content=\"com.pridedor.tempo-core:tempo-getting-started-resources\">"));
        // Without the !default action, the same page is rendered; a user with no admin rights gets
        // privileges=none.
        page = host.get(PAGE.replace("!default", ""), "jdoe").body;
        assertTrue(page, page.contains("&amp;privileges=none\">"));
        // Installing a product still does not let an anonymous request see the page.
        assertTrue(host.get(PAGE, null).body.contains("<h1>permissionviolation</h1>"));
    }
}
