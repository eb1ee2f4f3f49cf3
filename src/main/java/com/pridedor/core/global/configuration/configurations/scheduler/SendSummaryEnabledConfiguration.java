/*
 * Exposes the scheduler's send-summary flag as a Configuration keyed "sendSummaryEnabled", with
 * Boolean-only validation and reads and writes delegated to SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class SendSummaryEnabledConfiguration implements Configuration {

    /**
     * Used both by getKey and as the field name in validation failures, so the two always match.
     */
    private final String SEND_SUMMARY_ENABLED_FIELD = "sendSummaryEnabled";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public SendSummaryEnabledConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        if (!(value instanceof Boolean)) {
            // Boolean.FALSE passes just like Boolean.TRUE because only the type matters, while
            // null or a string such as "false" fails.
            return FieldValidationResult
                    .createFailure(SEND_SUMMARY_ENABLED_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        return SEND_SUMMARY_ENABLED_FIELD;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.isSendSummaryEnabled();
    }

    @Override
    public void setValue(Object value) {
        // No type check happens here, so validate must accept the value first, or the cast throws
        // ClassCastException for a non-null non-Boolean.
        schedulerConfigurationService.setSendSummaryEnabled((Boolean) value);
    }
}
