/*
 * Loads an issue page through the host and checks which web fragments and resources the plugin's
 * conditions put into the HTML. Each check runs before and after installing the licensed product
 * or other plugins. The @After hook uninstalls Timesheets after every test, so each test starts
 * unlicensed. The privacy banner test clears the analytics override property and restores it to
 * false in a finally block.
 */
package com.pridedor.core.conditions;

import com.atlassian.plugin.web.WebInterfaceManager;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import standin.StandInPlugin;
import standin.StandInWebFragment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fragments of Jira's pages that the plugin's conditions show and hide. */
public class WebConditionsTest {

    private static final String PAGE = "/browse/TEST-1";
    /**
     * The plugin key installed in the agile test, together with a Planner plugin, to satisfy the
     * agile conditions.
     */
    private static final String JIRA_AGILE = "com.pyxis.greenhopper.jira";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @After
    public void uninstallTimesheets() {
        host.uninstallTimesheets();
    }

    @Test
    public void tempoMenuShowsForUsersOfALicensedTempoProduct() throws Exception {
        assertFalse(host.get(PAGE, "jdoe").body.contains("tempo_menu"));

        host.installTimesheets(true);

        assertTrue(host.get(PAGE, "jdoe").body.contains("<nav><ul><li><a id=\"tempo_menu\" href=\"/jira/secure/TempoGettingStarted!default.jspa\">Tempo</a></li></ul></nav>"));
        // An anonymous request (null user) gets no menu even while the product is installed.
        assertFalse(host.get(PAGE, null).body.contains("tempo_menu"));
    }

    @Test
    public void dataCenterBannerShowsWhenAProductIsToStopWorking() throws Exception {
        assertFalse(host.get(PAGE, "jdoe").body.contains("tempo-datacenter-license-banner"));

        host.installTimesheets(true);

        // The banner appears as soon as the product is installed in this host.
        assertTrue(host.get(PAGE, "jdoe").body.contains("<div id=\"tempo-datacenter-license-banner\">A Tempo product's licence does not cover"
                + " Data Center: it will stop working soon.</div>"));
    }

    @Test
    public void privacyPolicyBannerShowsTempoAdministratorsUntilClosedWhileAnalyticsIsOn() throws Exception {
        // Checked before the override property is cleared, the banner is absent for the
        // administrator.
        assertFalse(host.get(PAGE, "admin").body.contains("tempo-privacy-policy-banner"));
        System.clearProperty("tempo.analytics.override.enabled");
        try {
            assertTrue(host.get(PAGE, "admin").body.contains("<div id=\"tempo-privacy-policy-banner\">Tempo sends usage data to improve its products."
                    + " You can turn this off on its page: <a href=\"/jira/secure/TempoAnalytics!default.jspa\">Analytics</a></div>"));
            // The banner shows only to the administrator; the ordinary user never gets it.
            assertFalse(host.get(PAGE, "jdoe").body.contains("tempo-privacy-policy-banner"));

            // Closing the banner is set directly on the config component, and the next render must
            // drop it for the administrator.
            host.component(TempoCoreConfig.class).setPrivacyPolicyBannerClosed(true);

            assertFalse(host.get(PAGE, "admin").body.contains("tempo-privacy-policy-banner"));
        } finally {
            // Restores the switched-off state even when an assertion fails, so analytics stays off
            // for other tests.
            System.setProperty("tempo.analytics.override.enabled", "false");
        }
    }

    @Test
    public void urlReadingConditionsPutTheLicenceAndJiraVersionIntoTheResourceUrls() throws Exception {
        // Unlicensed, the licensed resources are missing, but the Jira 8 resource is present with
        // its version condition as a query parameter.
        String page = host.get(PAGE, "jdoe").body;
        assertFalse(page, page.contains("tempo-licensed-resources"));
        assertTrue(page, page.contains("<meta name=\"web-resource\" content=\"com.pridedor.tempo-core:tempo-jira8-resources"
                + "?tempo_is_jira_version_equal_or_greater_than_8.0.0=true\">"));

        host.installTimesheets(true);

        assertTrue(host.get(PAGE, "jdoe").body.contains("<meta name=\"web-resource\" content=\"com.pridedor.tempo-core:tempo-licensed-resources"
                + "?tempo_is_tempo_core_licensed=true\">"));
    }

    @Test
    public void jiraAgileGetsTheTempoResourcesAndTheTempoButtonWhenTempoHasAgileViews() throws Exception {
        assertFalse(host.get(PAGE, "jdoe").body.contains("tempo-jira-agile-resources"));
        WebInterfaceManager webInterfaceManager = host.component(WebInterfaceManager.class);
        // callAs evaluates the conditions for that user, with an empty context map. No board tool
        // items exist before the plugins are installed.
        assertEquals(0, host.callAs("jdoe", () -> webInterfaceManager.getDisplayableItems("jira.agile.board.tools", new HashMap<>())).size());

        host.install(new StandInPlugin(JIRA_AGILE, "Jira Agile", "7.0.0"));
        // The Planner plugin carries a web item in the tempo.agile.view.modes section. With the
        // agile plugin also present, the resources and the button must appear.
        host.install(new StandInPlugin(PluginKey.PLANNER, "Tempo Planner", "8.0.0").withModule(new StandInWebFragment.Item(PluginKey.PLANNER,
                "team-board", "tempo.agile.view.modes", "Team board", 10, "/secure/TempoTeamBoard.jspa")));

        assertTrue(host.get(PAGE, "jdoe").body.contains("<meta name=\"web-resource\" content=\"com.pridedor.tempo-core:tempo-jira-agile-resources\">"));
        // The plugin's button must be the first item displayed in the board tools section.
        assertEquals("tempo_agile_button", host.callAs("jdoe", () -> webInterfaceManager.getDisplayableItems("jira.agile.board.tools",
                new HashMap<>())).get(0).getKey());
    }
}
