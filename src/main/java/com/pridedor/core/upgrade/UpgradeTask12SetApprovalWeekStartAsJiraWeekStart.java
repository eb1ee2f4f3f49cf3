/*
 * Stores a first value for the global setting Tempo.ApprovalWeekStart, taken from Jira's ISO date
 * picker option, but only when no integer is stored under that key yet. An existing setting is
 * left as it is.
 */
package com.pridedor.core.upgrade;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.sal.api.message.Message;
import com.pridedor.core.global.configuration.services.GlobalConfigurationStore;

import java.util.Collection;

public class UpgradeTask12SetApprovalWeekStartAsJiraWeekStart extends UpgradeCore {

    private final GlobalConfigurationStore globalConfigurationStore;
    private final ApplicationProperties applicationProperties;

    public UpgradeTask12SetApprovalWeekStartAsJiraWeekStart(
            GlobalConfigurationStore globalConfigurationStore,
            ApplicationProperties applicationProperties
    ) {
        this.globalConfigurationStore = globalConfigurationStore;
        this.applicationProperties = applicationProperties;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 12;
    }

    @Override
    public String getShortDescription() {
        return "Set approval week start to same value as in Jira application settings, as a first default value.";
    }

    public Collection<Message> doUpgrade() {

        // Because of this check, an administrator's existing choice is kept and running the task
        // again writes nothing.
        if (!globalConfigurationStore.findInteger("Tempo.ApprovalWeekStart").isPresent()) {
            globalConfigurationStore.setInteger("Tempo.ApprovalWeekStart", getJiraWeekStartValue());
        }

        return null;
    }

    /**
     * Reads the boolean Jira option under the key spelled "jira.date.time.picker.use.iso8061"
     * exactly, and maps true to 1 and false to 7.
     */
    private int getJiraWeekStartValue() {
        // 1=Monday as start, 7=Sunday as start.
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061") ? 1 : 7;
    }
}
