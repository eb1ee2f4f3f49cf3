/*
 * Checks the plugin-info REST resource for plugin listing, per-key lookup and the data-center
 * summary. The field is a @Rule rather than a @ClassRule, so JUnit gives each test its own
 * StandInHost. A product installed with a valid or invalid licence in one test therefore never
 * reaches the others. With no product installed, core is listed as unlicensed.
 */
package com.pridedor.core.pluginInfo;

import com.pridedor.testing.StandInHost;
import org.junit.Rule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PluginInfoResourceTest {

    @Rule
    public final StandInHost host = new StandInHost();

    @Test
    public void listsTheInstalledTempoPluginsUnlicensedWithoutAProduct() throws Exception {
        StandInHost.Reply reply = host.get(REST + "/plugin-info", "jdoe");

        assertEquals(200, reply.status);
        assertTrue(reply.body, reply.body.contains("\"pluginKey\":\"com.pridedor.tempo-core\""));
        assertTrue(reply.body, reply.body.contains("\"licensed\":false"));
        assertTrue(reply.body, reply.body.contains("\"JIRAVersion\":\"8.5.0\""));
    }

    @Test
    public void refusesAKeyNotWhitelistedAndAnswersNotFoundForOneNotInstalled() throws Exception {
        assertEquals(400, host.get(REST + "/plugin-info/plugin/com.example.other", "jdoe").status);
        // Keys outside the whitelist get 400, while PLANNER is whitelisted but not installed here,
        // so it gets 404.
        assertEquals(404, host.get(REST + "/plugin-info/plugin/" + PluginKey.PLANNER, "jdoe").status);
    }

    @Test
    public void aLicensedTempoProductLicensesItselfAndTheSystemPlugins() throws Exception {
        // With a valid licence, core is reported licensed along with timesheets, and the
        // data-center summary names the timesheets key as addOnKey.
        host.installTimesheets(true);

        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.TIMESHEETS, "jdoe").body.contains("\"licensed\":true"));
        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.CORE, "jdoe").body.contains("\"licensed\":true"));
        assertEquals("{\"hostSen\":\"NO LICENSE!\",\"isHostDataCenter\":false,\"isHostEvaluation\":false,\"hostEdition\":\"unlimited\","
                + "\"daysUntilAddOnStopsWorking\":12,\"addOnKey\":\"" + PluginKey.TIMESHEETS + "\"}",
                host.get(REST + "/plugin-info/data-center", "jdoe").body);
    }

    @Test
    public void aProductWithAnInvalidLicenceLicensesNothing() throws Exception {
        // With an invalid licence, neither the product nor core counts as licensed.
        host.installTimesheets(false);

        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.TIMESHEETS, "jdoe").body.contains("\"licensed\":false"));
        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.CORE, "jdoe").body.contains("\"licensed\":false"));
    }
}
