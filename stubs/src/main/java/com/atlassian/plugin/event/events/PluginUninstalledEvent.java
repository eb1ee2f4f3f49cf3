// Stand-in for Atlassian Plugins' com.atlassian.plugin.event.events.PluginUninstalledEvent.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

public class PluginUninstalledEvent {
    private final Plugin plugin;

    public PluginUninstalledEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
