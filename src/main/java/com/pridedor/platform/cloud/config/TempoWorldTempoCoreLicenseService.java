/*
 * Answers Tempo's core license queries as a Spring component. It treats every product and plugin
 * as licensed, always shows the menu, and reports no expiring plugins and an empty license list.
 * It throws NotImplementedException for the support entitlement number and the total licensed user
 * count.
 */
package com.pridedor.platform.cloud.config;

import com.pridedor.core.license.api.ExpiringPluginInfo;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.license.api.TempoLicenseInfo;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class TempoWorldTempoCoreLicenseService implements TempoCoreLicenseService {
    public boolean hasAnyTempoProductValidLicense() {
        return true;
    }

    public boolean showTempoMenu(final TempoUser tempoUser) {
        return true;
    }

    /**
     * Callers reaching this method or getTotalLicensedUsers get an unchecked exception, not a
     * default value.
     */
    public String getSupportEntitlementNumber() {
        throw new NotImplementedException("Not implemented for cloud!");
    }

    public int getTotalLicensedUsers() {
        throw new NotImplementedException("Not implemented for cloud!");
    }

    public boolean isPluginLicensed(final String s) {
        return true;
    }

    public Optional<ExpiringPluginInfo> getDaysUntilDataCenterPluginWillStopWorking() {
        return Optional.empty();
    }

    public Collection<TempoLicenseInfo> getLicenseInfos() {
        return Collections.emptyList();
    }
}
