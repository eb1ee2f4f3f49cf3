package com.pridedor.core.about.view;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.license.api.TempoLicenseProviderModuleDescriptor;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility functions for building the Getting started link and checking if Tempo add-ons are installed.
 */
public class TempoGettingStartedView extends JiraWebActionSupport {

    private final PluginAccessor pluginAccessor;
    private final ApplicationProperties applicationProperties;
    private final TempoPermissionManager tempoPermissionManager;
    private final TempoCoreLicenseService tempoCoreLicenseService;

    private static final String INVALID_LICENSE = "invalidlicense";

    private static final String GETTING_STARTED_BASE_URL = "http://vendor.example/getting-started/";

    private static final String PARAM_INPROD = "inprod";
    private static final String PARAM_TIMESHEETS = "timesheets";
    private static final String PARAM_PLANNER = "planner";
    private static final String PARAM_FOLIO = "folio";
    private static final String PARAM_SOURCE_URL = "source_url";
    private static final String PARAM_PRIVILEGES = "privileges";

    private static final String PLUGIN_KEY_TIMESHEETS = "is.origo.jira.tempo-plugin";
    private static final String PLUGIN_KEY_PLANNER = "com.pridedor.tempo-planner";
    private static final String PLUGIN_KEY_FOLIO = "com.greffon.folio";

    private static final String PRIVILEGES_TEMPO_ADMINISTRATOR = "tempo-administrator";
    private static final String PRIVILEGES_JIRA_ADMINISTRATOR = "jira-administrator";
    private static final String PRIVILEGES_NONE = "none";

    private String gettingStartedUrl;


    /**
     * Registers the "tempo.getting.started.page" web resource context on construction, so the
     * page's resources are required before any action method runs.
     */
    public TempoGettingStartedView(PluginAccessor pluginAccessor,
                                   ApplicationProperties applicationProperties,
                                   TempoPermissionManager tempoPermissionManager,
                                   TempoCoreLicenseService tempoCoreLicenseService, PageBuilderService pageBuilderService) {
        this.pluginAccessor = pluginAccessor;
        this.tempoCoreLicenseService = tempoCoreLicenseService;
        this.tempoPermissionManager = tempoPermissionManager;
        this.applicationProperties = applicationProperties;
        pageBuilderService.assembler().resources().requireContext("tempo.getting.started.page");
    }

    @Override
    public String doDefault() throws Exception {
        // The user check runs before the license check, and both run before the default view.
        // getPrivileges later passes this logged-in user to the permission manager.
        if(getLoggedInApplicationUser() == null){
            return "permissionviolation";
        }
        if (!tempoCoreLicenseService.hasAnyTempoProductValidLicense()) {
            return INVALID_LICENSE;
        }

        return super.doDefault();
    }

    @Override
    protected String doExecute() throws Exception {
        if(getLoggedInApplicationUser() == null){
            return "permissionviolation";
        }
        if (!tempoCoreLicenseService.hasAnyTempoProductValidLicense()) {
            return INVALID_LICENSE;
        }

        return super.doExecute();
    }

    /**
     * Build or get the Getting started URL for the user.
     *
     * @return The Getting started URL.
     */
    public String getGettingStartedUrl() {
        // The URL is built once per action instance and then reused, so the page link and
        // isUrlAccessible always use the same URL.
        if (gettingStartedUrl == null) {
            gettingStartedUrl = buildGettingStartedUrl();
        }
        return gettingStartedUrl;
    }

    /**
     * Gets a list of currently installed Tempo plugins.
     *
     * @return A list of installed Tempo plugins.
     */
    public Map<String, Boolean> getInstalledPlugins() {
        // getInstalledVersion returns "0" when the plugin is not enabled or has no valid license,
        // so false here covers both cases.
        Map<String, Boolean> installedVersions = Maps.newHashMap();
        installedVersions.put(PARAM_TIMESHEETS, !getInstalledVersion(PLUGIN_KEY_TIMESHEETS).equals("0"));
        installedVersions.put(PARAM_PLANNER, !getInstalledVersion(PLUGIN_KEY_PLANNER).equals("0"));
        installedVersions.put(PARAM_FOLIO, !getInstalledVersion(PLUGIN_KEY_FOLIO).equals("0"));
        return installedVersions;
    }

    /**
     * Verifies that the URL is available within 1 second.
     *
     * @return true if the Getting started url is available
     */
    public boolean isUrlAccessible() {
        // The 1000 ms limit applies to connecting and again to reading, so a check can take about
        // two seconds.
        return pingURL(getGettingStartedUrl(), 1000);
    }

    /**
     * Build the Getting Started URL.
     * This URL is used to redirect users to the Getting Started page.
     *
     * @return The built Getting Started URL.
     */
    private String buildGettingStartedUrl() {
        // Builds a URL of the form
        // base/?inprod=1&timesheets=<version>&planner=<version>&folio=<version>&source_url=<base
        // url>&privileges=<list>.
        String url = GETTING_STARTED_BASE_URL + "?" + getUrlParams();
        if (StringUtils.startsWith(getSourceUrl(), "https")) {
            return StringUtils.replaceOnce(url, "http://", "https://");
        }
        return url;
    }

    /**
     * Check the URL by connecting to it.
     *
     * @param url     the URL to look for.
     * @param timeout the maximum time to try to connect, in milliseconds.
     * @return true if its available, otherwise false.
     */
    private boolean pingURL(String url, int timeout) {
        if (url == null) {
            return false;
        }

        try {
            // Sends a HEAD request without following redirects, so a 3xx answer counts as
            // reachable (200 to 399). Any IOException, including a timeout or a malformed URL,
            // gives false.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            final int responseCode = connection.getResponseCode();
            return 200 <= responseCode && responseCode <= 399;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Get the Tempo URL params.
     *
     * @return The Tempo URL parameters.
     */
    private String getUrlParams() {
        // Parameters are joined in this fixed order and their values are inserted as they are,
        // without encoding.
        Collection<String> urlParams = Lists.newArrayList();

        urlParams.add(formatParamAndValue(PARAM_INPROD, "1"));
        urlParams.add(formatParamAndValue(PARAM_TIMESHEETS, getInstalledVersion(PLUGIN_KEY_TIMESHEETS)));
        urlParams.add(formatParamAndValue(PARAM_PLANNER, getInstalledVersion(PLUGIN_KEY_PLANNER)));
        urlParams.add(formatParamAndValue(PARAM_FOLIO, getInstalledVersion(PLUGIN_KEY_FOLIO)));
        urlParams.add(formatParamAndValue(PARAM_SOURCE_URL, getSourceUrl()));
        urlParams.add(formatParamAndValue(PARAM_PRIVILEGES, getPrivileges()));

        return StringUtils.join(urlParams, "&");
    }

    /**
     * Retrieve an add-ons version if installed and licensed.
     *
     * @param pluginKey the key of the plugin.
     * @return The version of the add-on or "0" if not installed.
     */
    private String getInstalledVersion(String pluginKey) {
        // A version is returned only when the plugin is enabled and a license provider module from
        // that same plugin reports a valid license. The first such module wins.
        if (pluginKey != null && pluginAccessor.isPluginEnabled(pluginKey)) {
            for (TempoLicenseProviderModuleDescriptor tempoLicenseProviderModuleDescriptor
                : pluginAccessor.getEnabledModuleDescriptorsByClass(TempoLicenseProviderModuleDescriptor.class)) {

                if (pluginKey.equals(tempoLicenseProviderModuleDescriptor.getPluginKey()) && tempoLicenseProviderModuleDescriptor.getModule().isLicenseValid()) {

                    final Plugin plugin = pluginAccessor.getPlugin(pluginKey);
                    if (plugin != null) {
                        return plugin.getPluginInformation().getVersion();
                    }
                }
            }
        }

        return "0";
    }

    /**
     * Get the various roles or privileges assigned to the user.
     *
     * @return The user's roles or privileges concatenated as one string.
     */
    private String getPrivileges() {
        // Tempo administrator comes first, then Jira system administrator, for example
        // "tempo-administrator,jira-administrator". If the user has neither, the result is "none".
        Collection<String> privileges = Lists.newArrayList();

        if (tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR", JiraUserUtils.toTempoUser(getLoggedInApplicationUser()))) {
            privileges.add(PRIVILEGES_TEMPO_ADMINISTRATOR);
        }

        if (tempoPermissionManager.hasUserGlobalPermission(GlobalPermissionKey.SYSTEM_ADMIN.getKey(), JiraUserUtils.toTempoUser(getLoggedInApplicationUser()))) {
            privileges.add(PRIVILEGES_JIRA_ADMINISTRATOR);
        }

        return !privileges.isEmpty() ? StringUtils.join(privileges, ",") : PRIVILEGES_NONE;
    }

    /**
     * Get the base URL for this instance.
     *
     * @return The base URL for this instance.
     */
    private String getSourceUrl() {
        // The absolute base URL also decides the https switch in buildGettingStartedUrl.
        return applicationProperties.getBaseUrl(UrlMode.ABSOLUTE);
    }

    private String formatParamAndValue(String param, String value) {
        return param + "=" + value;
    }
}
