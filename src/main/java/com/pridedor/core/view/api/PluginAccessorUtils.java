/*
 * Contract for reporting whether the plugin named by JIRA_AGILE_PLUGIN_KEY is enabled.
 */
package com.pridedor.core.view.api;

public interface PluginAccessorUtils
{
    String JIRA_AGILE_PLUGIN_KEY = "com.pyxis.greenhopper.jira";

    boolean isJiraAgileEnabled();
}
