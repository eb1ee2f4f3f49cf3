/*
 * Presents the global start-and-end-times flag, keyed "startAndEndTimesEnabled", as a
 * Configuration with a Boolean-only validate and getValue/setValue delegating to
 * GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class StartAndEndTimesConfiguration implements Configuration {

    /**
     * Distinct from "startAndEndTimesForPlanningEnabled" used by
     * PlanningStartAndEndTimeConfiguration, although both classes share the same validation shape.
     */
    private final String WORKLOG_USE_START_AND_END_TIMES = "startAndEndTimesEnabled";

    private final GlobalConfigurationService globalConfigurationService;

    public StartAndEndTimesConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null and non-Boolean inputs both take this branch and yield a failure under this key
        // with the boolean error message key.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(WORKLOG_USE_START_AND_END_TIMES, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed true, and nothing in this class changes it at runtime.
        return true;
    }

    @Override
    public String getKey() {
        return WORKLOG_USE_START_AND_END_TIMES;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isStartAndEndTimesEnabled();
    }

    @Override
    public void setValue(Object value) {
        globalConfigurationService.setStartAndEndTimesEnabled((Boolean) value);
    }
}
