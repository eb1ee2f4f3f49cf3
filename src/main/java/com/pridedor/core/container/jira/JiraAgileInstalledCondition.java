package com.pridedor.core.container.jira;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginAccessor;

/**
 * Shows its web fragment only when the plugin with the key below is enabled, whatever the user.
 */
public class JiraAgileInstalledCondition extends AbstractWebCondition {

    protected static final String JIRA_AGILE_PLUGIN_KEY = "com.pyxis.greenhopper.jira";

    private final PluginAccessor pluginAccessor;

    public JiraAgileInstalledCondition(PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        // isPluginEnabled is false both for a plugin that is absent and for one that is installed
        // but disabled.
        return pluginAccessor.isPluginEnabled(JIRA_AGILE_PLUGIN_KEY);
    }
}
