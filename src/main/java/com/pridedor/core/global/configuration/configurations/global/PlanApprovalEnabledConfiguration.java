/*
 * Exposes the global plan-approval flag as a generic Configuration entry keyed
 * "planApprovalEnabled", checking that a candidate is a Boolean and reading or writing the flag
 * through GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class PlanApprovalEnabledConfiguration implements Configuration {

    private final String PLAN_APPROVAL_ENABLED_FIELD = "planApprovalEnabled";
    private final GlobalConfigurationService globalConfigurationService;

    public PlanApprovalEnabledConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // instanceof is false for null and for strings, so Boolean.TRUE passes while null or the
        // string "true" fails with the boolean error key.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(PLAN_APPROVAL_ENABLED_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed true, as in every global entry in this document.
        return true;
    }

    @Override
    public String getKey() {
        return PLAN_APPROVAL_ENABLED_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isPlanApprovalEnabled();
    }

    @Override
    public void setValue(Object value) {
        // Assumes the value passed validate; a non-null value that is not a Boolean would throw
        // ClassCastException on this cast.
        globalConfigurationService.setPlanApprovalEnabled((Boolean) value);
    }
}
