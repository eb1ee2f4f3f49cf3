/*
 * Exposes the flag that forbids logging on parent issues as a public boolean setting delegated to
 * GlobalConfigurationService. validate passes only Boolean instances, and setValue assumes it
 * already has.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class ForbidLoggingOnParentIssueConfiguration implements Configuration {

    private static final String FORBID_LOGGING_ON_PARENT_ISSUE_FIELD = "forbidLoggingOnParentIssue";
    private final GlobalConfigurationService globalConfigurationService;

    public ForbidLoggingOnParentIssueConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null fails here too, because instanceof is false for null.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult.createFailure(FORBID_LOGGING_ON_PARENT_ISSUE_FIELD, "tempo-core.error.validation.invalid.boolean");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return FORBID_LOGGING_ON_PARENT_ISSUE_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isForbidLoggingOnParentIssue();
    }

    @Override
    public void setValue(Object value) {
        // Unchecked cast; a value that skipped validate and is not a Boolean throws
        // ClassCastException.
        globalConfigurationService.setForbidLoggingOnParentIssue((Boolean) value);
    }

}
