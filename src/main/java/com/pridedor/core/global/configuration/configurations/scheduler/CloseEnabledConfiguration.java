/*
 * Wraps the scheduler's close-enabled flag as a Configuration keyed "closeEnabled", validating
 * Booleans and delegating to SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class CloseEnabledConfiguration implements Configuration {

    private final String ENABLED_FIELD = "closeEnabled";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public CloseEnabledConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        if (!(value instanceof Boolean)) {
            // The failure is reported under the entry's own key, the same string getKey returns.
            return FieldValidationResult.createFailure(ENABLED_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed false, as for every scheduler entry in this document, whereas the global entries
        // return true.
        return false;
    }

    @Override
    public String getKey() {
        return ENABLED_FIELD;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.isCloseEnabled();
    }

    @Override
    public void setValue(Object value) {
        // Expects a value that validate has accepted; a non-null value of another type throws
        // ClassCastException.
        schedulerConfigurationService.setCloseEnabled((Boolean) value);
    }
}
