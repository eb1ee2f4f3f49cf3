/*
 * Answers license checks for three fixed products and for arbitrary plugin keys by asking the
 * license provider module of the currently enabled plugin whose descriptor carries the requested
 * key.
 */
package com.pridedor.core.license.impl;

import com.atlassian.plugin.PluginAccessor;
import com.google.common.collect.Lists;
import com.pridedor.core.license.api.LicenseService;
import com.pridedor.core.license.api.TempoLicenseProviderModuleDescriptor;

import java.util.Collection;

public class LicenseServiceImpl implements LicenseService {
    private static final String TEMPO_TIMESHEET_PLUGIN_KEY = "is.origo.jira.tempo-plugin";
    private static final String TEMPO_PLANNER_PLUGIN_KEY = "com.pridedor.tempo-planner";
    private static final String TEMPO_FOLIO_PLUGIN_KEY = "com.greffon.folio";

    private PluginAccessor pluginAccessor;

    public LicenseServiceImpl(PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public boolean isTimesheetsLicensed() {
        return isPluginLicensed(TEMPO_TIMESHEET_PLUGIN_KEY);
    }

    @Override
    public boolean isPlannerLicensed() {
        return isPluginLicensed(TEMPO_PLANNER_PLUGIN_KEY);
    }

    @Override
    public boolean isFolioLicensed() {
        return isPluginLicensed(TEMPO_FOLIO_PLUGIN_KEY);
    }

    @Override
    public boolean isPluginLicensed(String pluginKey) {
        // The first descriptor whose plugin key equals the argument decides the answer; later
        // descriptors with the same key are never consulted. A key with no enabled descriptor,
        // including a null key, yields false.
        for (TempoLicenseProviderModuleDescriptor tempoLicenseProviderModuleDescriptor : getLicenseProviderCollection()) {
            if (tempoLicenseProviderModuleDescriptor.getPluginKey().equals(pluginKey)) {
                return tempoLicenseProviderModuleDescriptor.getModule().isLicenseValid();
            }
        }
        return false;
    }

    @Override
    public boolean isTempoTrackingTime() {
        // Constant: always reports true regardless of licenses.
        return true;
    }

    private Collection<TempoLicenseProviderModuleDescriptor> getLicenseProviderCollection() {

        // A fresh list is filled on every call, so each check reflects the plugins enabled at that
        // moment rather than a cached snapshot.
        final Collection<TempoLicenseProviderModuleDescriptor> licenseProviderCollection = Lists.newArrayList();
        licenseProviderCollection.addAll(pluginAccessor.getEnabledModuleDescriptorsByClass(TempoLicenseProviderModuleDescriptor.class));

        return licenseProviderCollection;
    }
}
