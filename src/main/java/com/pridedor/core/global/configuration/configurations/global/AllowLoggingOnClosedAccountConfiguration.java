/*
 * Exposes the flag for logging on closed accounts as a public boolean setting, with reads and
 * writes delegated to GlobalConfigurationService. Only a Boolean passes validate, and setValue
 * assumes that check has already run.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class AllowLoggingOnClosedAccountConfiguration implements Configuration {

    private static final String ALLOW_LOGGING_ON_CLOSED_ACCOUNT = "allowLoggingOnClosedAccount";
    private final GlobalConfigurationService globalConfigurationService;

    public AllowLoggingOnClosedAccountConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null, a String such as "false" or a number all fail, since only a Boolean instance
        // passes.
        if (!(value instanceof Boolean)) {
            return FieldValidationResult.createFailure(ALLOW_LOGGING_ON_CLOSED_ACCOUNT, "tempo-core.error.validation.invalid.boolean");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return ALLOW_LOGGING_ON_CLOSED_ACCOUNT;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.isAllowLoggingOnClosedAccount();
    }

    @Override
    public void setValue(Object value) {
        // Unchecked cast: a non-Boolean that skipped validate throws ClassCastException here.
        globalConfigurationService.setAllowLoggingOnClosedAccount((Boolean) value);
    }

}
