/*
 * Exposes the scheduler's day-of-week setting as a Configuration keyed "dayOfWeek", checking only
 * that the value is integer-castable and reading or writing it through
 * SchedulerConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class DayOfWeekConfiguration implements Configuration {

    private final String DAY_OF_WEEK_FIELD = "dayOfWeek";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public DayOfWeekConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // The sole rule is DirectCastHelper.canCastToInteger, and this method applies no range
        // check of its own.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(DAY_OF_WEEK_FIELD, "tempo-core.error.validation.invalid.integer");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed false, so this entry is flagged non-public.
        return false;
    }

    @Override
    public String getKey() {
        return DAY_OF_WEEK_FIELD;
    }

    @Override
    public Object getValue() {
        return schedulerConfigurationService.getDayOfWeek();
    }

    @Override
    public void setValue(Object value) {
        // Casts straight to Integer, so it relies on validate having accepted the value.
        schedulerConfigurationService.setDayOfWeek((Integer) value);
    }
}
