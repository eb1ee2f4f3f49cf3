/*
 * Normalises the stored approval view type under Tempo.TimesheetWorkflowViewType to upper case.
 * Only the two recognised values, WEEK and PERIOD, are changed; any other value or a missing key
 * is left alone.
 */
package com.pridedor.core.upgrade;

import com.atlassian.sal.api.message.Message;
import com.google.common.base.Optional;
import com.pridedor.core.global.configuration.services.GlobalConfigurationStore;

import java.util.Collection;

public class UpgradeTask13EnsureApprovalPeriodSettingIsUppercase extends UpgradeCore {

    private final GlobalConfigurationStore globalConfigurationStore;
    private final String APPROVAL_STATUS_KEY = "Tempo.TimesheetWorkflowViewType";
    private final String APPROVAL_PERIOD_WEEK = "WEEK";
    private final String APPROVAL_PERIOD_MONTH = "PERIOD";

    public UpgradeTask13EnsureApprovalPeriodSettingIsUppercase(GlobalConfigurationStore globalConfigurationStore) {
        this.globalConfigurationStore = globalConfigurationStore;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 13;
    }

    @Override
    public String getShortDescription() {
        return "Ensures that approval period settings are uppercase.";
    }

    public Collection<Message> doUpgrade() {
        Optional<String> value = globalConfigurationStore.findString(APPROVAL_STATUS_KEY);
        // The match ignores case. "week" is stored as "WEEK" and "Period" as "PERIOD", while
        // "month" is not touched. A value that is already upper case is written back unchanged.
        if (value.isPresent()
                && (APPROVAL_PERIOD_WEEK.equalsIgnoreCase(value.get())
                || APPROVAL_PERIOD_MONTH.equalsIgnoreCase(value.get()))) {
            globalConfigurationStore.setString(APPROVAL_STATUS_KEY, value.get().toUpperCase());
        }

        return null;
    }
}
