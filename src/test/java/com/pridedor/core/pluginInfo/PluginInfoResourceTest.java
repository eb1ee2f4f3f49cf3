package com.pridedor.core.pluginInfo;

import com.pridedor.core.license.api.TempoLicenseInfo;
import com.pridedor.core.license.api.TempoLicenseProvider;
import com.pridedor.core.license.api.TempoLicenseProviderModuleDescriptor;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.testing.StandInHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInPlugin;

import java.util.Optional;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PluginInfoResourceTest {

    private StandInHost host;

    @Before
    public void start() throws Exception {
        host = StandInHost.start();
    }

    @After
    public void stop() {
        host.stop();
    }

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
        assertEquals(404, host.get(REST + "/plugin-info/plugin/" + PluginKey.PLANNER, "jdoe").status);
    }

    @Test
    public void aLicensedTempoProductLicensesItselfAndTheSystemPlugins() throws Exception {
        installTimesheets(true);

        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.TIMESHEETS, "jdoe").body.contains("\"licensed\":true"));
        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.CORE, "jdoe").body.contains("\"licensed\":true"));
        assertEquals("{\"hostSen\":\"NO LICENSE!\",\"isHostDataCenter\":false,\"isHostEvaluation\":false,\"hostEdition\":\"unlimited\","
                + "\"daysUntilAddOnStopsWorking\":12,\"addOnKey\":\"" + PluginKey.TIMESHEETS + "\"}",
                host.get(REST + "/plugin-info/data-center", "jdoe").body);
    }

    @Test
    public void aProductWithAnInvalidLicenceLicensesNothing() throws Exception {
        installTimesheets(false);

        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.TIMESHEETS, "jdoe").body.contains("\"licensed\":false"));
        assertTrue(host.get(REST + "/plugin-info/plugin/" + PluginKey.CORE, "jdoe").body.contains("\"licensed\":false"));
    }

    private void installTimesheets(boolean licenceValid) {
        TempoLicenseProviderModuleDescriptor descriptor = new TempoLicenseProviderModuleDescriptor(new TempoLicenseProvider() {
            @Override
            public boolean isLicenseValid() {
                return licenceValid;
            }

            @Override
            public TempoLicenseInfo getLicenseInfo() {
                return null;
            }

            @Override
            public Optional<Integer> getDaysUntilDataCenterPluginWillStopWorking() {
                return Optional.of(12);
            }

            @Override
            public boolean showTempoMenu(TempoUser user) {
                return true;
            }
        });
        descriptor.init(PluginKey.TIMESHEETS, "tempo-license-provider");
        host.install(new StandInPlugin(PluginKey.TIMESHEETS, "Tempo Timesheets", "10.0.0").withModule(descriptor));
    }
}
