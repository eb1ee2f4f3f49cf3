/*
 * Binds the scheduler's reminder-hours-after number to the Configuration contract under key
 * "reminderHoursAfter", with an integer-type check and reads and writes delegated to
 * SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class ReminderHoursAfterConfiguration implements Configuration {

    /**
     * Doubles as the field name in validation failures.
     */
    private final String REMINDER_HOURS_AFTER = "reminderHoursAfter";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public ReminderHoursAfterConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Acceptance rests entirely on DirectCastHelper.canCastToInteger, and no bound on the hour
        // count is applied in this class.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(REMINDER_HOURS_AFTER, "tempo-core.error.validation.invalid.integer");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed false, like the other scheduler entries here.
        return false;
    }

    @Override
    public String getKey() {
        return REMINDER_HOURS_AFTER;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.getReminderHoursAfter();
    }

    @Override
    public void setValue(Object value) {
        // Assumes validate accepted the value; a non-null value that is not an Integer throws
        // ClassCastException.
        schedulerConfigurationService.setReminderHoursAfter((Integer) value);
    }
}
