/*
 * Wraps the global flag for using start and end times in planning as a Configuration keyed
 * "startAndEndTimesForPlanningEnabled", validating Booleans and delegating reads and writes to
 * GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class PlanningStartAndEndTimeConfiguration implements Configuration {

    /**
     * This key differs from "startAndEndTimesEnabled" in StartAndEndTimesConfiguration, and the
     * two entries read and write separate service flags.
     */
    private final String PLANNING_USE_START_AND_END_TIMES = "startAndEndTimesForPlanningEnabled";

    private final GlobalConfigurationService globalConfigurationService;

    public PlanningStartAndEndTimeConfiguration(
            GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Only an actual Boolean object passes; null fails because instanceof is false for it.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(PLANNING_USE_START_AND_END_TIMES, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return PLANNING_USE_START_AND_END_TIMES;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isPlanningStartAndEndTimesEnabled();
    }

    @Override
    public void setValue(Object value) {
        // Relies on validate having accepted the value first; any other non-null type throws
        // ClassCastException on the cast.
        globalConfigurationService.setPlanningStartAndEndTimesEnabled((Boolean) value);
    }
}
