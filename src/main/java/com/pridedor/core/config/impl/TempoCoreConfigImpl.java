/*
 * Keeps Tempo's core settings as strings in one plugin-settings namespace and converts them to
 * longs and booleans on read, falling back to a default when a key is missing or unparsable. Every
 * getter and setter goes through the single settings object created in the constructor. The
 * analytics flag can be forced by a JVM system property, and changing it also sends an opt-out
 * event through the service the caller passes in.
 */
package com.pridedor.core.config.impl;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.common.collect.Maps;
import com.pridedor.core.analytics.api.AnalyticsMessage;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.BooleanUtils;

public class TempoCoreConfigImpl implements TempoCoreConfig {

    // The project manager role is stored by its project role ID.
    public static final String ENTITY_TEMPO_CORE_CONFIG = "Tempo.Core.Config";
    public static final String PROP_TEMPO_INSTANCE_UUID = "Tempo.InstanceUUID";
    /**
     * JVM system property name; when present, its value replaces the stored analytics flag.
     */
    protected static final String PROP_SYSTEM_TEMPO_ANALYTICS_OVERRIDE = "tempo.analytics.override.enabled";

    protected static final String PROP_TEMPO_CONFIG_ANALYTICS_ENABLED = "Tempo.AnalyticsEnabled";
    private static final String PROP_TEMPO_CONFIG_PRIVACY_POLICY_BANNER_CLOSED = "Tempo.PrivacyPolicyBannerClosed";
    protected static final String PROP_TEMPO_PRJ_MGR_ROLE = "Tempo.TempoProjectManagerRoleId";
    /**
     * Returned by getTempoProjectManagerRoleId when no role ID is stored or the stored text is not
     * a number.
     */
    protected static final long NO_ROLE_SET = -1L;
    private static final String ANALYTICS_OPT_OUT = "Opt-Out";

    private final PluginSettings tempoCoreConfig;


    public TempoCoreConfigImpl(PluginSettingsFactory pluginSettingsFactory) {
        tempoCoreConfig = pluginSettingsFactory.createSettingsForKey(ENTITY_TEMPO_CORE_CONFIG);
    }

    @Override
    public long getTempoProjectManagerRoleId() {
        return getLongProperty(PROP_TEMPO_PRJ_MGR_ROLE, NO_ROLE_SET);
    }

    @Override
    public void setTempoProjectManagerRoleId(long projectRoleId) {
        setTempoProperty(PROP_TEMPO_PRJ_MGR_ROLE, String.valueOf(projectRoleId));
    }

    private void setTempoProperty(String key, String value) {
        tempoCoreConfig.put(key, value);
    }

    private boolean getBooleanProperty(String key, boolean defaultValue) {
        boolean returnValue = defaultValue;
        // The setters store only strings, so the cast expects one; Boolean.valueOf is true only
        // for "true" in any case, so a stored "yes" reads as false.
        String value = (String) tempoCoreConfig.get(key);
        if (value != null) {
            returnValue = Boolean.valueOf(value);
        }
        return returnValue;
    }

    private void setBooleanProperty(String key, boolean value) {
        tempoCoreConfig.put(key, String.valueOf(value));
    }

    private long getLongProperty(String key, long defaultValue) {
        String stringValue = (String) tempoCoreConfig.get(key);
        if (stringValue == null) {
            return defaultValue;
        }
        try {
            // For example, "10002" gives 10002, while text like "abc" falls through to the
            // default, -1 for the role ID.
            return Long.parseLong(stringValue);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getTempoInstanceUUIDString() {
        // Creating the key first keeps toString off a null value; the first call stores a random
        // UUID and later calls return that same one.
        createTempoInstanceUUIDStringIfNull();
        return tempoCoreConfig.get(PROP_TEMPO_INSTANCE_UUID).toString();
    }

    @Override
    public void createTempoInstanceUUIDStringIfNull() {
        if (tempoCoreConfig.get(PROP_TEMPO_INSTANCE_UUID) == null) {
            tempoCoreConfig.put(PROP_TEMPO_INSTANCE_UUID, UUID.randomUUID().toString());
        }
    }

    @Override
    public boolean isTempoAnalyticsEnabled() {
        // Any non-null override wins over the stored value; BooleanUtils reads "true", "yes" or
        // "on" in any case as true and other text as false.
        if (System.getProperty(PROP_SYSTEM_TEMPO_ANALYTICS_OVERRIDE) != null) {
            return BooleanUtils.toBoolean(System.getProperty(PROP_SYSTEM_TEMPO_ANALYTICS_OVERRIDE));
        }
        // With neither an override nor a stored value, analytics counts as enabled.
        return getBooleanProperty(PROP_TEMPO_CONFIG_ANALYTICS_ENABLED, true);
    }

    @Override
    public void setTempoAnalyticsEnabled(boolean tempoAnalyticsEnabled, TempoAnalyticsService tempoAnalyticsService) {
        Map<String, Object> properties = Maps.newHashMap();
        // Holds the inverse of the new setting, so disabling sends opt-out=true.
        properties.put("opt-out", !tempoAnalyticsEnabled);

        // Branches on the current effective value, override included: when on, the event is sent
        // before the new value is stored; when off, the value is stored first.
        if (isTempoAnalyticsEnabled()) {
            tempoAnalyticsService.track(new AnalyticsMessage.Builder(ANALYTICS_OPT_OUT).withProperties(properties).build());
            setBooleanProperty(PROP_TEMPO_CONFIG_ANALYTICS_ENABLED, tempoAnalyticsEnabled);
        } else {
            setBooleanProperty(PROP_TEMPO_CONFIG_ANALYTICS_ENABLED, tempoAnalyticsEnabled);
            tempoAnalyticsService.track(new AnalyticsMessage.Builder(ANALYTICS_OPT_OUT).withProperties(properties).build());
        }
    }

    @Override
    public boolean isPrivacyPolicyBannerClosed() {
        return getBooleanProperty(PROP_TEMPO_CONFIG_PRIVACY_POLICY_BANNER_CLOSED, false);
    }

    @Override
    public void setPrivacyPolicyBannerClosed(boolean closeBanner) {
        setBooleanProperty(PROP_TEMPO_CONFIG_PRIVACY_POLICY_BANNER_CLOSED, closeBanner);
    }
}
