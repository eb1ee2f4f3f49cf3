/*
 * Checks the webFragments header resource, which collects links that an installed plugin declares
 * for fixed web sections. prepare installs one plugin under the timesheets key with mode, browse
 * and agile items, an approvals mode that only admin passes, and a report panel. The tests read
 * the header of a user view or a team view. Report links extend the URL of the first visible mode
 * with the panel's parameters, so which modes a viewer sees decides the report hrefs, and no modes
 * means no reports.
 */
package com.pridedor.core.rest.webFragments;

import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import standin.StandInPlugin;
import standin.StandInWebFragment;

import java.util.Map;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebFragmentsResourceTest {

    /**
     * The plugin key shared by the installed plugin and the expected report link ids.
     */
    private static final String TIMESHEETS = PluginKey.TIMESHEETS;

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @BeforeClass
    public static void prepare() throws Exception {
        // ${key} and ${type} in the my-work URL are filled from the requested view, so
        // /header/user/jdoe yields my-work/jdoe?view=user.
        host.install(new StandInPlugin(TIMESHEETS, "Tempo Timesheets", "10.0.0")
                .withModule(new StandInWebFragment.Item(TIMESHEETS, "my-work", "tempo.user.view.modes", "My work", 20,
                        "/secure/Tempo.jspa#/my-work/${key}?view=${type}"))
                .withModule(new StandInWebFragment.Item(TIMESHEETS, "approvals", "tempo.user.view.modes", "Approvals", 10,
                        "/secure/Tempo.jspa#/approvals").withCondition(context -> isAdmin(context.get("user"))))
                .withModule(new StandInWebFragment.Item(TIMESHEETS, "teams", "tempo.header.browse", "Teams", 10, "/secure/TempoTeams.jspa"))
                .withModule(new StandInWebFragment.Item(TIMESHEETS, "board", "tempo.core.agile.links", "Board", 10, "/secure/RapidBoard.jspa"))
                .withModule(new StandInWebFragment.Panel(TIMESHEETS, "logged-time", "tempo.users.view.reports", "Logged time", 10,
                        Map.of("section", "reports", "tab", "logged"))));
    }

    private static boolean isAdmin(Object user) {
        // Gives false when the condition context has no user; otherwise it casts the user to
        // ApplicationUser and compares its key with admin.
        return user != null && "admin".equals(((ApplicationUser) user).getKey());
    }


    @Test
    public void collectsTheHeaderLinksOtherTempoPluginsOfferTheUser() throws Exception {
        StandInHost.Reply reply = host.get(REST + "/webFragments/header/user/jdoe", "jdoe");

        assertEquals(200, reply.status);
        // Every href gains the /jira context path. The report link id carries the plugin key
        // prefix and its href is the my-work URL followed by &section=reports&tab=logged.
        assertEquals("{\"modeLinks\":[" + link("my-work", "My work", "/jira/secure/Tempo.jspa#/my-work/jdoe?view=user") + "],"
                + "\"browseLinks\":[" + link("teams", "Teams", "/jira/secure/TempoTeams.jspa") + "],"
                + "\"reportLinks\":[" + link(TIMESHEETS + ":logged-time", "Logged time", "/jira/secure/Tempo.jspa#/my-work/jdoe?view=user&section=reports&tab=logged") + "],"
                + "\"agileLinks\":[" + link("board", "Board", "/jira/secure/RapidBoard.jspa") + "]}", reply.body);
    }

    @Test
    public void showsOnlyTheModesWhoseConditionHoldsAndTakesTheReportsFromTheFirst() throws Exception {
        String header = host.get(REST + "/webFragments/header/user/jdoe", "admin").body;

        // An index of 0 means the reply opens with the mode list, approvals first. The report href
        // therefore extends the approvals URL, not the my-work URL.
        assertEquals(0, header.indexOf("{\"modeLinks\":[" + link("approvals", "Approvals", "/jira/secure/Tempo.jspa#/approvals") + ","
                + link("my-work", "My work", "/jira/secure/Tempo.jspa#/my-work/jdoe?view=user") + "]"));
        assertTrue(header, header.contains("\"reportLinks\":[" + link(TIMESHEETS + ":logged-time", "Logged time",
                "/jira/secure/Tempo.jspa#/approvals&section=reports&tab=logged") + "]"));
    }

    @Test
    public void aViewWithoutModesHasNoReports() throws Exception {
        String header = host.get(REST + "/webFragments/header/team/7", "admin").body;

        // A team view shows no mode, keeps the browse link and has an empty reportLinks list.
        assertEquals(0, header.indexOf("{\"modeLinks\":[],\"browseLinks\":[" + link("teams", "Teams", "/jira/secure/TempoTeams.jspa") + "],\"reportLinks\":[],"));
    }

    private static String link(String id, String label, String href) {
        // Writes one link the way the resource serialises it, with the label doubling as title and
        // the other fields null, so whole replies can be compared as exact strings.
        return "{\"id\":\"" + id + "\",\"label\":\"" + label + "\",\"title\":\"" + label + "\",\"styleClass\":null,\"iconUrl\":null,"
                + "\"href\":\"" + href + "\",\"accessKey\":null}";
    }
}
