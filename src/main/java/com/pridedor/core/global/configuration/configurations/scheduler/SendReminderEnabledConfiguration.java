/*
 * Wraps the scheduler's send-reminder flag as a Configuration keyed "sendReminderEnabled",
 * accepting only Boolean values and delegating reads and writes to SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class SendReminderEnabledConfiguration implements Configuration {

    private final String SEND_REMINDER_ENABLED_FIELD = "sendReminderEnabled";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public SendReminderEnabledConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // instanceof is false for null, so a missing value fails the same way as a value of the
        // wrong type.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(SEND_REMINDER_ENABLED_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed false, and this class has no state that would change it.
        return false;
    }

    @Override
    public String getKey() {
        return SEND_REMINDER_ENABLED_FIELD;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.isSendReminderEnabled();
    }

    @Override
    public void setValue(Object value) {
        // The cast relies on a prior successful validate; any non-null non-Boolean throws
        // ClassCastException.
        schedulerConfigurationService.setSendReminderEnabled((Boolean) value);
    }
}
