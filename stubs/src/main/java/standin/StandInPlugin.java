// Stand-in for an installed plugin: its key, name, version and modules.
package standin;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class StandInPlugin implements Plugin {
    private final String key;
    private final String name;
    private final PluginInformation pluginInformation = new PluginInformation();
    /**
     * The install date is when this object was built, not when a plugin artifact was installed, as
     * in the Atlassian plugin framework.
     */
    private final Date dateInstalled = new Date();
    private final List<ModuleDescriptor<?>> moduleDescriptors = new ArrayList<>();

    public StandInPlugin(String key, String name, String version) {
        this.key = key;
        this.name = name;
        pluginInformation.setVersion(version);
    }

    /** Adds a module to this plugin, as its descriptor would. */
    public StandInPlugin withModule(ModuleDescriptor<?> moduleDescriptor) {
        moduleDescriptors.add(moduleDescriptor);
        return this;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Date getDateInstalled() {
        return dateInstalled;
    }

    @Override
    public PluginInformation getPluginInformation() {
        return pluginInformation;
    }

    @Override
    public Collection<ModuleDescriptor<?>> getModuleDescriptors() {
        return moduleDescriptors;
    }
}
