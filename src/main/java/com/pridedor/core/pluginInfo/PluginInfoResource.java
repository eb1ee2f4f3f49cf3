/*
 * JSON REST resource under /plugin-info. The root GET returns the Jira version and every
 * whitelisted plugin that is enabled. /plugin/{pluginKey} returns one such plugin, with 400 or 404
 * when it can't. /data-center returns host license details and any add-on that is expiring.
 * getPlugin builds each PluginBean from PluginAccessor's enabled plugin and the license service's
 * check.
 */
package com.pridedor.core.pluginInfo;

import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.pridedor.core.license.api.ExpiringPluginInfo;
import com.pridedor.core.license.api.TempoCoreLicenseService;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

@Path("/plugin-info")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class PluginInfoResource {

    static final String COM_PRIDEDOR_TEMPO_CORE = "com.pridedor.tempo-core";
    static final String COM_PRIDEDOR_TEMPO_PLANNER = "com.pridedor.tempo-planner";
    static final String COM_PRIDEDOR_TEMPO_PLAN_CORE = "com.pridedor.tempo-plan-core";
    static final String COM_GREFFON_FOLIO = "com.greffon.folio";
    static final String IS_ORIGO_JIRA_TEMPO_PLUGIN = "is.origo.jira.tempo-plugin";
    static final String COM_PRIDEDOR_TEMPO_ACCOUNTS = "com.pridedor.tempo-accounts";
    static final String COM_PRIDEDOR_TEMPO_TEAMS = "com.pridedor.tempo-teams";

    private final BuildUtilsInfo buildUtilsInfo;

    private final HostLicenseInformation hostLicenseInformation;

    private final PluginAccessor pluginAccessor;

    private final TempoCoreLicenseService tempoCoreLicenseService;

    public PluginInfoResource(BuildUtilsInfo buildUtilsInfo,
                              HostLicenseInformation hostLicenseInformation,
                              PluginAccessor pluginAccessor,
                              TempoCoreLicenseService tempoCoreLicenseService) {
        this.buildUtilsInfo = buildUtilsInfo;
        this.hostLicenseInformation = hostLicenseInformation;
        this.pluginAccessor = pluginAccessor;
        this.tempoCoreLicenseService = tempoCoreLicenseService;
    }

    @GET
    public Response getPluginInfo() {
        final PluginInfoBean pluginInfo = new PluginInfoBean();
        pluginInfo.setJIRAVersion(buildUtilsInfo.getVersion());

        // Whitelisted keys with no enabled plugin are skipped by addPlugin, so the list may be
        // shorter than the whitelist.
        for (String whitelistedTempoProductKey : PluginKey.getWhitelistedPluginKeys()) {
            addPlugin(pluginInfo, whitelistedTempoProductKey);
        }

        return Response.ok(pluginInfo).build();
    }

    @GET
    @Path("/plugin/{pluginKey}")
    public Response getPluginInfoByKey(@PathParam("pluginKey") String pluginKey) {
        // Blank keys and keys off the whitelist are turned away with 400 before the plugin system
        // is queried.
        if (StringUtils.isBlank(pluginKey) || !PluginKey.isPluginKeyWhitelisted(pluginKey)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Plugin key not valid").build();
        }

        final PluginBean plugin = getPlugin(pluginKey);
        // Null here means no enabled plugin has this key.
        if (plugin == null) {
            return Response.status(Response.Status.NOT_FOUND).entity("Plugin not installed").build();
        }

        return Response.ok(plugin).build();
    }

    @GET
    @Path("/data-center")
    public Response getDaysUntilDataCenterPluginStopsWorking() {
        // An empty Optional from the license service becomes null, so the bean leaves out the
        // add-on key and the day count.
        return Response.ok(
                new DataCenterBean(hostLicenseInformation,
                        (ExpiringPluginInfo) tempoCoreLicenseService.getDaysUntilDataCenterPluginWillStopWorking().orElse(null))
            ).build();
    }

    private void addPlugin(PluginInfoBean pluginInfo, String pluginKey) {
        final PluginBean plugin = getPlugin(pluginKey);
        if (plugin != null) {
            pluginInfo.add(plugin);
        }
    }

    // The bean takes the key the plugin reports, turns the install date to a string with toString,
    // and checks the license against the requested key.
    private PluginBean getPlugin(String pluginKey) {
        final Plugin plugin = pluginAccessor.getEnabledPlugin(pluginKey);

        if (plugin != null) {
            return new PluginBean(plugin.getKey(), plugin.getName(),
                plugin.getDateInstalled().toString(),
                plugin.getPluginInformation(), tempoCoreLicenseService.isPluginLicensed(pluginKey));
        }
        return null;
    }
}
