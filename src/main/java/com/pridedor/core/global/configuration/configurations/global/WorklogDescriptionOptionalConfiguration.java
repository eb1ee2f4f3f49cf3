/*
 * Makes the global worklog-description-optional flag available as a Configuration entry keyed
 * "worklogDescriptionOptional", with Boolean-only validation and getter and setter delegation to
 * GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class WorklogDescriptionOptionalConfiguration implements Configuration {

    private final String WORKLOG_DESCRIPTION_OPTIONAL_FIELD = "worklogDescriptionOptional";
    private final GlobalConfigurationService globalConfigurationService;

    public WorklogDescriptionOptionalConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Rejects null and any non-Boolean, for example the string "true" or the number 1, with
        // the generic boolean error key.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(WORKLOG_DESCRIPTION_OPTIONAL_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Fixed true, matching the other global entries in this document.
        return true;
    }

    @Override
    public String getKey() {
        return WORKLOG_DESCRIPTION_OPTIONAL_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isWorklogDescriptionOptional();
    }

    @Override
    public void setValue(Object value) {
        // Depends on validate: a non-null value of another type would throw ClassCastException on
        // this cast.
        globalConfigurationService.setWorklogDescriptionOptional((Boolean) value);
    }
}
