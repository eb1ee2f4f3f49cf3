// Stand-in for Atlassian Plugins' com.atlassian.plugin.PluginInformation.
package com.atlassian.plugin;

public class PluginInformation {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
