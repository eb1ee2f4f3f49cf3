/*
 * Exposes the allowed IP address list as a non-public setting backed by
 * GlobalConfigurationService. validate runs two checks in order: first that the value is a
 * collection of strings, then the service's own check of the addresses; setValue casts without
 * checking.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

import java.util.Collection;

public class AllowedIpAddressesConfiguration implements Configuration {

    private final String ALLOWED_IP_ADDRESSES_FIELD = "allowedIpAddresses";
    private final GlobalConfigurationService globalConfigurationService;

    public AllowedIpAddressesConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // This shape check must come first: it ensures the unchecked cast below holds only String
        // items. Null passes it and goes on to the service check.
        if (!DirectCastHelper.canCastToStringCollection(value)) {
            return FieldValidationResult.createFailure(ALLOWED_IP_ADDRESSES_FIELD, "tempo-core.error.validation.invalid.string.collection");
        }
        // The rules for what counts as an acceptable address live in the service; both failures
        // use the same field key but different message keys.
        if (!globalConfigurationService.validateAllowedIpAddresses((Collection<String>) value)) {
            return FieldValidationResult.createFailure(ALLOWED_IP_ADDRESSES_FIELD, "tempo-core.global.configuration.invalid.allowed.ip.addresses");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        // Returns false, unlike the boolean settings in this package.
        return false;
    }

    @Override
    public String getKey() {
        return ALLOWED_IP_ADDRESSES_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getAllowedIpAddresses();
    }

    @Override
    public void setValue(Object value) {
        // Unchecked generic cast; a collection that skipped validate may only fail later, when its
        // items are read as strings.
        globalConfigurationService.setAllowedIpAddresses((Collection<String>) value);
    }

}
