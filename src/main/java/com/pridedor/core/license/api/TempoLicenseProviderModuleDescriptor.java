package com.pridedor.core.license.api;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

/**
 * The module through which another Tempo product (Timesheets, Planner, Budgets) hands its licence to Tempo core.
 */
public class TempoLicenseProviderModuleDescriptor extends AbstractModuleDescriptor<TempoLicenseProvider> {

    private final TempoLicenseProvider licenseProvider;

    public TempoLicenseProviderModuleDescriptor(TempoLicenseProvider licenseProvider) {
        this.licenseProvider = licenseProvider;
    }

    @Override
    public TempoLicenseProvider getModule() {
        return licenseProvider;
    }
}
