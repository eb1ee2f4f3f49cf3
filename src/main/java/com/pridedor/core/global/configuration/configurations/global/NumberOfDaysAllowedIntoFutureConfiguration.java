/*
 * Exposes how many days into the future are allowed as a public Integer setting backed by
 * GlobalConfigurationService. validate checks the type, then asks the service whether the number
 * is acceptable; getValue returns the service's value directly, with no optional unwrapping.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class NumberOfDaysAllowedIntoFutureConfiguration implements Configuration {

    private final String NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE_FIELD = "numberOfDaysAllowedIntoFuture";
    private final GlobalConfigurationService globalConfigurationService;

    public NumberOfDaysAllowedIntoFutureConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // canCastToInteger accepts null, so null reaches the service check; a Long or Double fails
        // even when it holds a whole number.
        if (!DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE_FIELD, "tempo-core.error.validation.invalid.integer");
        }
        // The allowed range is decided by the service; this class sets no bounds of its own.
        if (!globalConfigurationService.validateNumberOfDaysAllowedIntoFuture((Integer) value)) {
            return FieldValidationResult.createFailure(NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE_FIELD, "tempo-core.global.configuration.invalid.number.of.days.allowed.into.future");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getNumberOfDaysAllowedIntoFuture();
    }

    @Override
    public void setValue(Object value) {
        // Unchecked cast; a non-Integer that skipped validate throws ClassCastException.
        globalConfigurationService.setNumberOfDaysAllowedIntoFuture((Integer) value);
    }
}
