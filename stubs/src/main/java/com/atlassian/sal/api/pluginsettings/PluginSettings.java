// Stand-in for SAL's com.atlassian.sal.api.pluginsettings.PluginSettings.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettings {
    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);
}
