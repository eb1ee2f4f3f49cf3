// Stand-in for Atlassian Plugins' com.atlassian.plugin.PluginParseException: a module's descriptor is wrong.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
    public PluginParseException(String message) {
        super(message);
    }
}
