// Stand-in for Atlassian Plugins' com.atlassian.plugin.descriptors.AbstractModuleDescriptor: a module of a plugin,
// its key and the plugin it belongs to.
package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.ModuleDescriptor;

public abstract class AbstractModuleDescriptor<T> implements ModuleDescriptor<T> {
    private String key;
    private String pluginKey;

    public void init(String pluginKey, String key) {
        this.pluginKey = pluginKey;
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public String getCompleteKey() {
        return pluginKey + ":" + key;
    }
}
