/*
 * Binds the global remaining-estimate-optional flag to the Configuration contract under key
 * "remainingEstimateOptional", accepting only Boolean values and passing reads and writes straight
 * to GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class RemainingEstimateOptionalConfiguration implements Configuration {

    /**
     * Reused as the failure field name in validate, keeping error results and getKey in agreement.
     */
    private final String REMAINING_ESTIMATE_OPTIONAL_FIELD = "remainingEstimateOptional";
    private final GlobalConfigurationService globalConfigurationService;

    public RemainingEstimateOptionalConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // A string such as "false" is rejected here rather than parsed, so callers must supply a
        // Boolean object.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(REMAINING_ESTIMATE_OPTIONAL_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return REMAINING_ESTIMATE_OPTIONAL_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isRemainingEstimateOptional();
    }

    @Override
    public void setValue(Object value) {
        // No checks happen in this method, so validate has to run first for the cast to succeed.
        globalConfigurationService.setRemainingEstimateOptional((Boolean) value);
    }
}
