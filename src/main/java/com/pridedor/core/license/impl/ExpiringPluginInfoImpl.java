/*
 * Immutable value that pairs an add-on key with the days left before it stops working. Package
 * code can create it only through of, because the constructor is private.
 */
package com.pridedor.core.license.impl;

import com.pridedor.core.license.api.ExpiringPluginInfo;

final class ExpiringPluginInfoImpl implements ExpiringPluginInfo {

    private final String key;
    /**
     * Boxed, so callers may pass null.
     */
    private final Integer daysUntilAddOnStopsWorking;

    private ExpiringPluginInfoImpl(String key, Integer daysUntilAddOnStopsWorking) {
        this.key = key;
        this.daysUntilAddOnStopsWorking = daysUntilAddOnStopsWorking;
    }

    static ExpiringPluginInfo of(String key, Integer daysUntilAddOnStopsWorking) {
        return new ExpiringPluginInfoImpl(key, daysUntilAddOnStopsWorking);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Integer getDaysUntilAddOnStopsWorking() {
        return daysUntilAddOnStopsWorking;
    }
}
