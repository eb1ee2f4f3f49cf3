/*
 * Presents the scheduler's grace-days-to-close number as a Configuration keyed "graceDaysToClose",
 * with an integer-type check in validate and reads and writes handled by
 * SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class GraceDaysToCloseConfiguration implements Configuration {

    /**
     * Also used as the failure field name, so validation errors and getKey refer to the same
     * string.
     */
    private final String GRACE_DAYS_TO_CLOSE_FIELD = "graceDaysToClose";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public GraceDaysToCloseConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Only the type is checked, and this method imposes no minimum or maximum on the number of
        // days.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(GRACE_DAYS_TO_CLOSE_FIELD, "tempo-core.error.validation.invalid.integer");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        return GRACE_DAYS_TO_CLOSE_FIELD;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.getGraceDaysToClose();
    }

    @Override
    public void setValue(Object value) {
        // The cast depends on validate having run; a non-null value of another type throws
        // ClassCastException.
        schedulerConfigurationService.setGraceDaysToClose((Integer) value);
    }
}
