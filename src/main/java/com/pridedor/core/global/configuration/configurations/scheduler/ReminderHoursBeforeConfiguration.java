/*
 * Exposes the scheduler's reminder-hours-before value as a Configuration keyed
 * "reminderHoursBefore", accepting what the integer-cast helper allows and storing it through
 * SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class ReminderHoursBeforeConfiguration implements Configuration {

    /**
     * A separate key from "reminderHoursAfter"; the two entries read and write distinct service
     * values with the same validation.
     */
    private final String REMINDER_HOURS_BEFORE = "reminderHoursBefore";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public ReminderHoursBeforeConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Type-only check: any value canCastToInteger accepts passes, with no lower or upper limit
        // set here.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(REMINDER_HOURS_BEFORE, "tempo-core.error.validation.invalid.integer");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        return REMINDER_HOURS_BEFORE;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.getReminderHoursBefore();
    }

    @Override
    public void setValue(Object value) {
        // The cast needs a value validate has accepted; other non-null types throw
        // ClassCastException.
        schedulerConfigurationService.setReminderHoursBefore((Integer) value);
    }
}
