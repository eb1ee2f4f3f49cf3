package com.pridedor.core.license.api;

import com.pridedor.platform.api.user.TempoUser;

import java.util.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Implementations must report stable values, since callers may ask the same provider more than
 * once in one lookup.
 */
@Immutable
public interface TempoLicenseProvider {
    /**
     * Check if plugin has valid license
     */
    boolean isLicenseValid();

    /**
     * Retrieves information about a particular product like Timesheets, Planner, Budgets.
     * Info contains whether product is installed, whether its data-center or server, trial license, etc.
     */
    TempoLicenseInfo getLicenseInfo();

    /**
     * Returns the number of days until a plugin is expected to stop working.
     *
     * @return Optional empty is returned if plugin license doesn't expire
     */
    default Optional<Integer> getDaysUntilDataCenterPluginWillStopWorking() {
        // Default for providers without a data center expiry; such providers are skipped when
        // looking for the soonest expiry.
        return Optional.empty();
    }

    /**
     * Check whether to show Tempo menus depending on license status and user profile
     *
     * @return true if menu should be shown, false if not
     */
    boolean showTempoMenu(TempoUser user);
}
