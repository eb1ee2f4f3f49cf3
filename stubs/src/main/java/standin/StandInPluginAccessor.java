// Stand-in for the plugin system: knows this plugin and, through install/enable/disable (Java calls that only a
// test makes), other plugins and their modules; publishes the plugin events as the plugin system does.
package standin;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginUninstalledEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInPluginAccessor implements PluginAccessor {
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final Set<String> enabled = ConcurrentHashMap.newKeySet();
    private final EventPublisher eventPublisher;

    StandInPluginAccessor(EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public void install(Plugin plugin) {
        plugins.put(plugin.getKey(), plugin);
        enable(plugin.getKey());
    }

    public void enable(String key) {
        enabled.add(key);
        eventPublisher.publish(new PluginEnabledEvent(plugins.get(key)));
    }

    public void disable(String key) {
        enabled.remove(key);
        eventPublisher.publish(new PluginDisabledEvent(plugins.get(key)));
    }

    public void uninstall(String key) {
        enabled.remove(key);
        eventPublisher.publish(new PluginUninstalledEvent(plugins.remove(key)));
    }

    @Override
    public Plugin getPlugin(String key) {
        return plugins.get(key);
    }

    @Override
    public Plugin getEnabledPlugin(String key) {
        return isPluginEnabled(key) ? plugins.get(key) : null;
    }

    @Override
    public boolean isPluginEnabled(String key) {
        return plugins.containsKey(key) && enabled.contains(key);
    }

    @Override
    public <D extends ModuleDescriptor<?>> List<D> getEnabledModuleDescriptorsByClass(Class<D> descriptorClazz) {
        List<D> descriptors = new ArrayList<>();
        for (Plugin plugin : plugins.values()) {
            // Only the plugin's enabled state is checked here, whereas Jira's accessor also leaves
            // out module descriptors that are disabled on their own.
            if (enabled.contains(plugin.getKey())) {
                for (ModuleDescriptor<?> descriptor : plugin.getModuleDescriptors()) {
                    if (descriptorClazz.isInstance(descriptor)) {
                        descriptors.add(descriptorClazz.cast(descriptor));
                    }
                }
            }
        }
        return descriptors;
    }
}
