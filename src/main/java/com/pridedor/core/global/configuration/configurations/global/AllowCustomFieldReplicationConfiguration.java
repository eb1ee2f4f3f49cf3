/*
 * Exposes one boolean flag as a public setting under a fixed key, reading and writing it through
 * GlobalConfigurationService. validate accepts only a Boolean, and setValue casts without
 * checking, so validate has to run before setValue.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class AllowCustomFieldReplicationConfiguration implements Configuration {

    private static final String ALLOW_CUSTOM_FIELD_EXPORT = "allowCustomFieldReplication";
    private final GlobalConfigurationService globalConfigurationService;

    public AllowCustomFieldReplicationConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // instanceof is false for null, so null fails with the boolean message, as do values like
        // the string "true".
        if (!(value instanceof Boolean)) {
            return FieldValidationResult.createFailure(ALLOW_CUSTOM_FIELD_EXPORT, "tempo-core.error.validation.invalid.boolean");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return ALLOW_CUSTOM_FIELD_EXPORT;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isCustomFieldReplicationAllowed();
    }

    @Override
    public void setValue(Object value) {
        // A non-Boolean value that skipped validate throws ClassCastException here; null passes
        // the cast unchanged.
        globalConfigurationService.setCustomFieldReplicationAllowed((Boolean) value);
    }
}
