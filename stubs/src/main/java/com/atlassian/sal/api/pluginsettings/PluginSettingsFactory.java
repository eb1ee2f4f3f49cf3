// Stand-in for SAL's com.atlassian.sal.api.pluginsettings.PluginSettingsFactory.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettingsFactory {
    PluginSettings createSettingsForKey(String key);

    PluginSettings createGlobalSettings();
}
