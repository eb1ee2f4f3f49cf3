/*
 * Exposes the maximum hours per day per user as a public, optional Integer setting. validate
 * checks the type, then lets GlobalConfigurationService judge the number; getValue reports an
 * unset limit as null.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class MaxHoursPerDayPerUserConfiguration implements Configuration {

    private final String MAX_HOURS_PER_DAY_PER_USER_FIELD = "maxHoursPerDayPerUser";
    private final GlobalConfigurationService globalConfigurationService;

    public MaxHoursPerDayPerUserConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null passes this check and is handed on to the service's check below; a Long or Double
        // fails here.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(MAX_HOURS_PER_DAY_PER_USER_FIELD, "tempo-core.error.validation.invalid.integer");
        }
        // The allowed values are decided by the service, not by this class.
        if (!globalConfigurationService.validateMaxHoursPerDayPerUser((Integer) value)) {
            return FieldValidationResult.createFailure(MAX_HOURS_PER_DAY_PER_USER_FIELD, "tempo-core.global.configuration.invalid.max.hours.per.day.per.user");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return MAX_HOURS_PER_DAY_PER_USER_FIELD;
    }

    @Override
    public Object getValue() {
        // orNull turns an absent limit into null for readers.
        return globalConfigurationService.findMaxHoursPerDayPerUser().orNull();
    }

    @Override
    public void setValue(Object value) {
        // Cast without checks; call validate first, or a non-Integer throws ClassCastException.
        globalConfigurationService.setMaxHoursPerDayPerUser((Integer) value);
    }

}
