// Stand-in for Atlassian Plugins' com.atlassian.plugin.Plugin.
package com.atlassian.plugin;

import java.util.Collection;
import java.util.Date;

public interface Plugin {
    String getKey();

    String getName();

    Date getDateInstalled();

    PluginInformation getPluginInformation();

    Collection<ModuleDescriptor<?>> getModuleDescriptors();
}
