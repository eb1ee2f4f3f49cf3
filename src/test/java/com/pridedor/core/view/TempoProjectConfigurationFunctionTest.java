/*
 * Drives the project configuration page through the host. A GET of the tab renders the project's
 * colour and a form, and a form post saves or refuses a new colour. A saved colour is then visible
 * over REST. Each test installs the plugin itself and the After method uninstalls it, so every
 * test starts without the plugin. This lets the permission test first check the state with nothing
 * installed.
 */
package com.pridedor.core.view;

import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TempoProjectConfigurationFunctionTest {

    private static final String TAB = "/secure/TempoProjectConfiguration!default.jspa?projectKey=";
    private static final String SAVE = "/secure/TempoProjectConfiguration.jspa";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @After
    public void uninstallTimesheets() {
        host.uninstallTimesheets();
    }

    @Test
    public void projectAdministratorSetsTheProjectColourOnTheTempoTab() throws Exception {
        host.installTimesheets(true);
        String settings = host.get("/plugins/servlet/project-config/TEST", "admin").body;
        assertTrue(settings, settings.contains("<a id=\"tempo_project_configuration\" href=\"/jira" + TAB + "TEST\">Tempo</a>"));

        String tab = host.get(TAB + "TEST", "admin").body;
        assertTrue(tab, tab.contains("<h1>Test project: Tempo</h1>"));
        assertTrue(tab, tab.contains("<p id=\"color\">Project colour: #EC8E00</p>"));
        assertTrue(tab, tab.contains("<form method=\"post\" action=\"/jira" + SAVE + "\">"));

        // %23 is the URL-encoded #, so the posted colour is #abc, the three-digit form.
        StandInHost.Reply saved = host.postForm(SAVE, "admin", "projectKey=TEST&color=%23abc");

        assertEquals(200, saved.status);
        assertTrue(saved.body, saved.body.contains("<p id=\"color\">Project colour: #abc</p>"));
        // A non-administrator reads the saved colour back over REST through project id 10000.
        assertEquals("{\"projectColor\":\"#abc\",\"project\":{\"id\":10000}}", host.get(REST + "/project/config/10000", "jdoe").body);
    }

    @Test
    public void aColourThatIsNoHexColourIsRefused() throws Exception {
        host.installTimesheets(true);

        String page = host.postForm(SAVE, "admin", "projectKey=OPS&color=red").body;

        assertTrue(page, page.contains("<p class=\"error\">red is not a colour: use # and 3 or 6 hexadecimal digits, such as #EC8E00.</p>"));
        // A refused input leaves the stored colour unchanged and is echoed back in the field.
        assertTrue(page, page.contains("<p id=\"color\">Project colour: #EC8E00</p>"));
        assertTrue(page, page.contains("<input name=\"color\" value=\"red\">"));
    }

    @Test
    public void theTabIsForProjectAdministratorsWithATempoProduct() throws Exception {
        // Without the plugin installed, the settings page has no link to the tab, and the tab
        // itself answers with a permission violation even for admin.
        assertFalse(host.get("/plugins/servlet/project-config/TEST", "admin").body.contains("tempo_project_configuration"));
        assertTrue(host.get(TAB + "TEST", "admin").body.contains("<h1>permissionviolation</h1>"));

        host.installTimesheets(true);

        assertTrue(host.get(TAB + "TEST", "jdoe").body.contains("<h1>permissionviolation</h1>"));
        assertTrue(host.postForm(SAVE, "jdoe", "projectKey=TEST&color=%23000").body.contains("<h1>permissionviolation</h1>"));
        assertTrue(host.get(TAB + "NOPE", "admin").body.contains("<h1>permissionviolation</h1>"));
        // An unknown project posted with no colour field ends in a 500 status rather than a
        // permission page.
        assertEquals(500, host.postForm(SAVE, "admin", "projectKey=NOPE").status);
    }
}
