// Stand-in for Atlassian Plugins' com.atlassian.plugin.PluginAccessor.
package com.atlassian.plugin;

import java.util.List;

public interface PluginAccessor {
    Plugin getPlugin(String key);

    Plugin getEnabledPlugin(String key);

    boolean isPluginEnabled(String key);

    <D extends ModuleDescriptor<?>> List<D> getEnabledModuleDescriptorsByClass(Class<D> descriptorClazz);
}
