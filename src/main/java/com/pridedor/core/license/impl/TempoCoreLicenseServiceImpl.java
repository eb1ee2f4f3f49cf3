/*
 * Answers license questions across the Tempo products by consulting the license provider modules
 * of currently enabled plugins, re-listed on every call, and by reading the host Jira license. The
 * any-product, menu and plugin checks consider only descriptors whose plugin key passes
 * PluginKey.isPluginKeyWhitelisted and stop at the first provider that answers yes. The
 * any-product result is stored in the request cache, and isPluginLicensed falls back to it for
 * system plugin keys. Support entitlement number and user count come from whichever Jira license
 * grants the most users.
 */
package com.pridedor.core.license.impl;

import com.atlassian.extras.api.jira.JiraLicense;
import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.plugin.PluginAccessor;
import com.google.common.collect.Lists;
import com.pridedor.core.jira.request.cache.api.JiraRequestCacheFacade;
import com.pridedor.core.license.api.ExpiringPluginInfo;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.license.api.TempoLicenseInfo;
import com.pridedor.core.license.api.TempoLicenseProviderModuleDescriptor;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class TempoCoreLicenseServiceImpl implements TempoCoreLicenseService {
    /**
     * Cache key under which the any-product result is stored; package visible, so code in the same
     * package can use the same key.
     */
    static final String HAS_TEMPO_VALID_LICENSE_REQUEST_PARAM = "hasTempoProductValidLicense";
    private final static Logger log = Logger.getLogger(TempoCoreLicenseServiceImpl.class);

    private final PluginAccessor pluginAccessor;
    private final JiraLicenseService jiraLicenseService;
    private final JiraRequestCacheFacade<Boolean> requestCache;

    public TempoCoreLicenseServiceImpl(PluginAccessor pluginAccessor,
                                       JiraLicenseService jiraLicenseService,
                                       JiraRequestCacheFacade<Boolean> requestCache) {
        this.pluginAccessor = pluginAccessor;
        this.jiraLicenseService = jiraLicenseService;
        this.requestCache = requestCache;
    }

    @Override
    public boolean hasAnyTempoProductValidLicense() {
        // The scan in checkTempoPluginsForLicense is passed as the compute function; a null result
        // from the cache becomes false.
        return Optional.ofNullable(requestCache.getOrComputeIfAbsent(HAS_TEMPO_VALID_LICENSE_REQUEST_PARAM, this::checkTempoPluginsForLicense))
            .orElse(false);
    }

    private boolean checkTempoPluginsForLicense() {
        for (TempoLicenseProviderModuleDescriptor l : getLicenseProviderCollection()) {
            // The whitelist is checked first, so non-whitelisted providers are never asked for
            // validity.
            if (PluginKey.isPluginKeyWhitelisted(l.getPluginKey()) && l.getModule().isLicenseValid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Optional<ExpiringPluginInfo> getDaysUntilDataCenterPluginWillStopWorking() {
        // Providers without an expiry are dropped, the one with the fewest remaining days wins,
        // and its plugin key is paired with that count; with providers at 30 and 5 days the result
        // holds 5. Empty when no provider reports a value. The module method is called again in
        // each stage, so it must give the same answer each time.
        return getLicenseProviderCollection().stream()
            .filter(it -> it.getModule().getDaysUntilDataCenterPluginWillStopWorking().isPresent())
            .min(Comparator.comparing(it -> it.getModule().getDaysUntilDataCenterPluginWillStopWorking().get()))
            .map(it -> ExpiringPluginInfoImpl.of(
                it.getPluginKey(),
                it.getModule().getDaysUntilDataCenterPluginWillStopWorking().get()
            ));
    }

    @Override
    public boolean showTempoMenu(TempoUser user) {

        // A null user always gets false without any provider being asked.
        if (user != null) {
            for (TempoLicenseProviderModuleDescriptor l : getLicenseProviderCollection()) {
                if (PluginKey.isPluginKeyWhitelisted(l.getPluginKey())) { // check whitelisted plugins first
                    if (l.getModule().showTempoMenu(user)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String getSupportEntitlementNumber() {
        final JiraLicense jiraLicense = getJIRALicense();
        return jiraLicense != null ? jiraLicense.getSupportEntitlementNumber() : null;
    }

    @Override
    public int getTotalLicensedUsers() {
        final JiraLicense jiraLicense = getJIRALicense();
        return jiraLicense != null ? jiraLicense.getMaximumNumberOfUsers() : 0;
    }

    /**
     * Keeps the first license seen and replaces it only on a strictly larger user maximum:
     * licenses for 50, 200 and 200 users select the first 200. Any exception, or having no
     * licenses, gives null, which becomes a null entitlement number and a user count of 0.
     */
    private JiraLicense getJIRALicense() {
        JiraLicense selectedLicense = null;
        try {
            for (LicenseDetails license : jiraLicenseService.getLicenses()) {
                if (selectedLicense == null) {
                    selectedLicense = license.getJiraLicense();
                } else {
                    // If there is more than one JIRA license, pick the one granting the most users
                    if (license.getJiraLicense().getMaximumNumberOfUsers() > (selectedLicense.getMaximumNumberOfUsers())) {
                        selectedLicense = license.getJiraLicense();
                    }
                }
            }
            return selectedLicense;
        } catch (Exception e) {
            log.debug("Could not get JIRA license, probably no license set yet: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isPluginLicensed(String pluginKey) {

        // check whitelisted plugins first
        if (!StringUtils.isBlank(pluginKey) && PluginKey.isPluginKeyWhitelisted(pluginKey)) {
            // System plugin keys count as licensed whenever any whitelisted product has a valid
            // license, using the request-cached check.
            if (PluginKey.isPluginKeySystemPlugin(pluginKey)) {
                return hasAnyTempoProductValidLicense();
            } else {
                for (TempoLicenseProviderModuleDescriptor l : getLicenseProviderCollection()) {
                    // Unlike LicenseServiceImpl, every descriptor with a matching key is tried, so
                    // one valid provider among several is enough.
                    if (pluginKey.equals(l.getPluginKey())) { // match plugin key only
                        if (l.getModule().isLicenseValid()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public Collection<TempoLicenseInfo> getLicenseInfos() {
        // One info per enabled provider, in the accessor's order; entries for the same product key
        // are all kept.
        return getLicenseProviderCollection().stream()
            .map(it -> it.getModule().getLicenseInfo())
            .collect(Collectors.toList());
    }

    @Override
    public boolean isOnDemand() {
        // Constant: this implementation always reports false.
        return false;
    }

    private Collection<TempoLicenseProviderModuleDescriptor> getLicenseProviderCollection() {

        final Collection<TempoLicenseProviderModuleDescriptor> licenseProviderCollection = Lists.newArrayList();
        licenseProviderCollection.addAll(pluginAccessor.getEnabledModuleDescriptorsByClass(TempoLicenseProviderModuleDescriptor.class));

        return licenseProviderCollection;
    }

}
