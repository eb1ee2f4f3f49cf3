/*
 * Exposes the API security token as a non-public string setting. validate checks the type first
 * and then lets GlobalConfigurationService judge the content; getValue turns an absent token into
 * null.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class ApiSecurityTokenConfiguration implements Configuration {

    private final String API_SECURITY_TOKEN_FIELD = "apiSecurityToken";
    private final GlobalConfigurationService globalConfigurationService;

    public ApiSecurityTokenConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null passes this type check and goes on to the service's token check.
        if (!DirectCastHelper.canCastToString(value)) {
            return FieldValidationResult.createFailure(API_SECURITY_TOKEN_FIELD, "tempo-core.error.validation.invalid.string");
        }
        // The cast only runs after the type check, so it cannot fail here; the content rules
        // belong to the service.
        if (!globalConfigurationService.validateApiSecurityToken((String) value)) {
            return FieldValidationResult.createFailure(API_SECURITY_TOKEN_FIELD, "tempo-core.global.configuration.invalid.api.security.token");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        return API_SECURITY_TOKEN_FIELD;
    }

    @Override
    public Object getValue() {
        // orNull unwraps the optional result, so readers see null rather than a wrapper when no
        // token is stored.
        return globalConfigurationService.findApiSecurityToken().orNull();
    }

    @Override
    public void setValue(Object value) {
        // Cast without checks; a non-String value throws ClassCastException.
        globalConfigurationService.setApiSecurityToken((String) value);
    }

}
