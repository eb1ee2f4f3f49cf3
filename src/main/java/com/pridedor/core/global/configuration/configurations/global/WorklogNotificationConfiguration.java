/*
 * Exposes the global worklog notification flag as a Configuration under the key held in
 * WORKLOG_NOTIFICATION_FIELD, validating Booleans and routing reads and writes to
 * GlobalConfigurationService.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class WorklogNotificationConfiguration implements Configuration {

    private final String WORKLOG_NOTIFICATION_FIELD = "worklogNotificationInJira";

    /**
     * Named configurationService rather than globalConfigurationService as in the sibling classes,
     * but it holds the same service type.
     */
    private final GlobalConfigurationService configurationService;

    public WorklogNotificationConfiguration(GlobalConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Same Boolean-only rule as the other flag entries: null or any non-Boolean yields a
        // failure.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult
                    .createFailure(WORKLOG_NOTIFICATION_FIELD, "tempo-core.error.validation.invalid.boolean");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return WORKLOG_NOTIFICATION_FIELD;
    }

    @Override
    public Object getValue() {
        // The service's getter and setter are named differently from the key, so renaming either
        // side means updating both this method and setValue.
        return configurationService.shouldNotifyInJira();
    }

    @Override
    public void setValue(Object value) {
        configurationService.setShouldNotifyInJira((Boolean) value);
    }
}
