package com.pridedor.core.workload.admin;

import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorkloadSchemeActionsTest {

    /**
     * Suffixes choose the command: "!default.jspa" lists, "!action.jspa" shows a form, and ".jspa"
     * receives a post.
     */
    private static final String SCHEMES = "/secure/TempoWorkloadSchemes";
    /**
     * Seven schemeDay values in day order, 4h for days 1 to 5 and 0 for 6 and 7; it starts with
     * "&" so it can follow another parameter.
     */
    private static final String DAYS = "&schemeDay=4h&schemeDay=4h&schemeDay=4h&schemeDay=4h&schemeDay=4h&schemeDay=0&schemeDay=0";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @After
    public void uninstallTimesheets() {
        // Does nothing when the test did not install it, since StandInHost first checks that the
        // plugin is present.
        host.uninstallTimesheets();
    }

    private static int idOf(String page, String name) {
        // The name is put into the regex unescaped and only has to start the cell, so "Other"
        // would also match a row named "Otherwise".
        Matcher matcher = Pattern.compile("<tr id=\"scheme-(\\d+)\"><td>" + name).matcher(page);
        assertTrue(page, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void tempoAdministratorAddsEditsMakesDefaultAndDeletesWorkloadSchemes() throws Exception {
        host.installTimesheets(true);
        String page = host.get(SCHEMES + "!default.jspa", "admin").body;
        // Zero seconds are shown as "0m" rather than "0h".
        assertTrue(page, page.contains("<td>Default Workload Scheme (default)<br>The workload scheme of every user not in another scheme.</td>"
                + "<td>8h</td><td>8h</td><td>8h</td><td>8h</td><td>8h</td><td>0m</td><td>0m</td>"));
        assertTrue(host.get(SCHEMES + "!action.jspa?formAction=add", "admin").body.contains("<input type=\"hidden\" name=\"formAction\" value=\"add\">"));

        // "+" is a form-encoded space; the post answers with the list page, now showing the new
        // row.
        page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Part+time&schemeDescription=Mornings" + DAYS).body;
        int id = idOf(page, "Part time");
        assertTrue(page, page.contains("<td>Part time<br>Mornings</td><td>4h</td><td>4h</td><td>4h</td><td>4h</td><td>4h</td><td>0m</td><td>0m</td>"));
        String form = host.get(SCHEMES + "!action.jspa?formAction=edit&schemeId=" + id, "admin").body;
        assertTrue(form, form.contains("<input name=\"schemeName\" value=\"Part time\">"));
        assertTrue(form, form.contains("<input name=\"schemeDay\" value=\"4h\">"));

        // DAYS starts with "&", so schemeDescription is sent empty, and the row below shows
        // nothing after the <br>.
        page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=edit&schemeId=" + id + "&schemeName=Half+time&schemeDescription=" + DAYS).body;
        assertTrue(page, page.contains("<tr id=\"scheme-" + id + "\"><td>Half time<br></td>"));
        // Making the new scheme the default moves the "(default)" mark, so the old default loses
        // it.
        page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=setDefault&schemeId=" + id).body;
        assertTrue(page, page.contains("<td>Half time (default)<br></td>"));
        assertFalse(page, page.contains("Default Workload Scheme (default)"));
        int other = idOf(host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Other" + DAYS).body, "Other");
        page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=delete&schemeId=" + other).body;
        assertFalse(page, page.contains("scheme-" + other));
    }

    @Test
    public void aSchemeNeedsAFreeNameAndTimesOfDay() throws Exception {
        host.installTimesheets(true);
        host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Taken" + DAYS);

        // A blank name, an unreadable time and only two days in one post: both errors appear
        // together, and the bad input is echoed back into the form.
        String page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=+&schemeDay=abc&schemeDay=4h").body;
        assertTrue(page, page.contains("<p class=\"error\">The workload scheme must have a name.</p>"));
        assertTrue(page, page.contains("<p class=\"error\">This is not a time such as 8h or 7h 30m: abc</p>"));
        assertTrue(page, page.contains("<input name=\"schemeDay\" value=\"abc\">"));
        // "Taken" was added at the start of this test, so the second add gets the duplicate-name
        // error.
        page = host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Taken" + DAYS).body;
        assertTrue(page, page.contains("<p class=\"error\">A workload scheme with this name already exists.</p>"));
    }

    @Test
    public void tempoAdministratorMovesAUserToAnotherScheme() throws Exception {
        host.installTimesheets(true);
        int id = idOf(host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Night+shift" + DAYS).body, "Night shift");
        String members = "/secure/TempoWorkloadSchemeMembers";

        String page = host.get(members + "!move.jspa?schemeId=" + id + "&userName=jdoe", "admin").body;
        // The move page shows the scheme's heading with an empty member list before anyone is
        // moved.
        assertTrue(page, page.contains("<h2>Night shift</h2>\n<ul id=\"members\">\n</ul>"));
        assertTrue(page, page.contains("<input name=\"userName\" value=\"jdoe\">"));
        assertTrue(page, page.contains("<option value=\"" + id + "\">Night shift</option>"));

        // The post moves jdoe into the scheme; the REST check afterwards shows that the page and
        // the REST resource see the same membership.
        page = host.postForm(members + ".jspa", "admin", "schemeId=" + id + "&userName=jdoe&selectedSchemeId=" + id).body;
        assertTrue(page, page.contains("<ul id=\"members\">\n    <li>John Doe (jdoe)</li>\n</ul>"));
        assertTrue(host.get(REST + "/workloadscheme/users/" + id, "admin").body.contains("jdoe"));
    }

    @Test
    public void aSchemeAddedAfterItsIdWasLookedUpIsListed() throws Exception {
        host.installTimesheets(true);
        int id = idOf(host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Early" + DAYS).body, "Early");
        // Opens the move page for the id the next scheme will get before that scheme exists; the
        // asserts below check that this lookup does not keep the scheme added under that id off
        // the list. They assume ids are handed out one after another with nothing added between.
        host.get("/secure/TempoWorkloadSchemeMembers!move.jspa?schemeId=" + (id + 1), "admin");

        assertEquals(id + 1, idOf(host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=Late" + DAYS).body, "Late"));
        StandInHost.Reply list = host.get(REST + "/workloadscheme", "admin");
        assertEquals(list.body, 200, list.status);
        assertTrue(list.body, list.body.contains("\"name\":\"Late\""));
    }

    @Test
    public void workloadPagesAnswerPermissionViolationWithoutATempoProductOrToOtherUsers() throws Exception {
        String[] pages = {SCHEMES + "!default.jspa", SCHEMES + "!action.jspa", "/secure/TempoWorkloadSchemeMembers!move.jspa?schemeId=1"};
        // Runs before any install in this test, so admin is refused because no Tempo product is
        // present, not for lack of rights.
        for (String page : pages) {
            assertTrue(page, host.get(page, "admin").body.contains("<h1>permissionviolation</h1>"));
        }
        // The post that adds a scheme is refused in the same way, so nothing named "X" is created.
        assertTrue(host.postForm(SCHEMES + ".jspa", "admin", "formAction=add&schemeName=X" + DAYS).body.contains("<h1>permissionviolation</h1>"));
        host.installTimesheets(true);
        // With the product installed, jdoe is still refused, while admin is not.
        for (String page : pages) {
            assertTrue(page, host.get(page, "jdoe").body.contains("<h1>permissionviolation</h1>"));
        }
    }
}
