/*
 * Maps the global week-start setting to the Configuration contract under key "weekStart",
 * validating in two stages (integer type, then day-of-week membership via DayOfWeekHelper) and
 * storing it through GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.DayOfWeekHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class WeekStartConfiguration implements Configuration {

    private final String WEEK_START_FIELD = "weekStart";
    private final GlobalConfigurationService globalConfigurationService;

    public WeekStartConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null is rejected before the helper is called, and this type check must come before the
        // next one, because that line casts the value to Integer.
        if (value == null || !DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(WEEK_START_FIELD, "tempo-core.error.validation.invalid.integer");
        }

        // Whether the number is a valid day is left to DayOfWeekHelper; a failure here uses its
        // own message key, so callers can tell a wrong type apart from a number that is not a day
        // of the week.
        if (!DayOfWeekHelper.isDayOfWeek((Integer) value)) {
            return FieldValidationResult.createFailure(WEEK_START_FIELD, "tempo-core.global.configuration.invalid.week.start");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return WEEK_START_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getWeekStart();
    }

    @Override
    public void setValue(Object value) {
        // The cast assumes both validate checks passed.
        globalConfigurationService.setWeekStart((Integer) value);
    }
}
