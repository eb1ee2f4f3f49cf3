package com.pridedor.core.license.api;

/**
 * Pairs a plugin key with the number of days left before its data center license stops the plugin.
 */
public interface ExpiringPluginInfo {
    /**
     * @return plugin key that is expiring
     */
    String getKey();

    /**
     * @return number of days before plugin data center license expires
     */
    Integer getDaysUntilAddOnStopsWorking();
}
