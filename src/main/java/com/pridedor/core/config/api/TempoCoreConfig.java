package com.pridedor.core.config.api;

import com.pridedor.core.analytics.api.TempoAnalyticsService;

/**
 * Instance-wide Tempo settings shared by all users and projects. Changing the analytics flag takes
 * the analytics service as an argument so that the opt-out event is sent as part of the same call
 * that stores the change.
 */
public interface TempoCoreConfig {

    /**
     * Return the project role ID used for this Tempo instance.
     * @return role ID, -1 if not set
     */
    long getTempoProjectManagerRoleId();

    /**
     * Set the project role ID used for this Tempo instance.
     * @param projectRoleId role ID
     */
    void setTempoProjectManagerRoleId(long projectRoleId);

    /**
     * Runtime value if analytics tracking being true or false.
     * @return boolean true if enabled
     */
    boolean isTempoAnalyticsEnabled();

    /**
     * Set the configuration value for analytics tracking.
     * @param tempoAnalyticsEnabled boolean if analytics are to be tracked (true) or not (false)
     * @param tempoAnalyticsService service instance used to fire the opt-out event
     */
    void setTempoAnalyticsEnabled(boolean tempoAnalyticsEnabled, TempoAnalyticsService tempoAnalyticsService);

    /**
     * Check if the privacy policy banner has been dismissed.
     * @return boolean if the banner is closed
     */
    boolean isPrivacyPolicyBannerClosed();

    /**
     * @return tempo instance UUID
     */
    String getTempoInstanceUUIDString();

    /**
     * Create tempo instance UUID if it is null
     */
    void createTempoInstanceUUIDStringIfNull();

    /**
     * Set the visibility status of the privacy policy banner.
     * @param closeBanner if the banner should be closed
     */
    void setPrivacyPolicyBannerClosed(boolean closeBanner);

}
