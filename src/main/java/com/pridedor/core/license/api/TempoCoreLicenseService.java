/*
 * Declares license queries across products: whether any product or a given plugin is licensed,
 * menu visibility per user, host license figures, per-product license infos and the soonest
 * expiring plugin.
 */
package com.pridedor.core.license.api;

import com.pridedor.platform.api.user.TempoUser;

import java.util.Collection;
import java.util.Optional;

public interface TempoCoreLicenseService {
    boolean hasAnyTempoProductValidLicense();

    boolean showTempoMenu(TempoUser user);

    String getSupportEntitlementNumber();

    int getTotalLicensedUsers();

    boolean isPluginLicensed(String pluginKey);

    Optional<ExpiringPluginInfo> getDaysUntilDataCenterPluginWillStopWorking();

    Collection<TempoLicenseInfo> getLicenseInfos();

    boolean isOnDemand();
}
