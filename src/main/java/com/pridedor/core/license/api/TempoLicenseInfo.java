/*
 * Describes one product's license state: which product, whether it is enabled, disabled or not
 * installed, data center and trial flags, and an optional version and pluginLicenseSenNumber.
 */
package com.pridedor.core.license.api;

import java.util.Optional;

import org.apache.commons.lang3.text.WordUtils;

public interface TempoLicenseInfo {

    enum PluginKey {
        TIMESHEETS,
        PLANNER,
        BUDGETS;

        @Override
        public String toString() {
            return WordUtils.capitalizeFully(this.name());
        }
    }

    enum Availability {
        ENABLED,
        DISABLED,
        NOT_INSTALLED;

        @Override
        public String toString() {
            // Underscores become spaces before capitalizing, so NOT_INSTALLED prints as "Not
            // Installed".
            return WordUtils.capitalizeFully(this.name().replace('_', ' '));
        }
    }

    PluginKey getPluginKey();

    Availability getAvailability();

    boolean isPluginDataCenterLicense();

    boolean isPluginTrialLicense();

    Optional<String> getVersionString();

    Optional<String> getPluginLicenseSenNumber();
}
