// Stand-in for Atlassian Plugins' com.atlassian.plugin.ModuleDescriptor.
package com.atlassian.plugin;

public interface ModuleDescriptor<T> {
    String getKey();

    String getPluginKey();

    String getCompleteKey();

    T getModule();
}
