/*
 * One class serves a data retention setting per EntityTypes constant, building each setting's key
 * from its entity type. The two static factories create the Worklogs and Plans variants, and each
 * instance passes its entity type name to GlobalConfigurationService on every read and write. Null
 * is an accepted value.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

import org.apache.commons.lang.StringUtils;

public class DataRetentionConfiguration implements Configuration {

    /**
     * Joined to the capitalized entity type name to form the key.
     */
    private static final String DATA_RETENTION_CONFIGURATION_FIELD_PREFIX = "dataRetention";

    public enum EntityTypes {
        Worklogs,
        Plans
    }

    private final GlobalConfigurationService globalConfigurationService;
    /**
     * The enum constant's name as a string; it serves as both the key suffix and the argument
     * handed to the service.
     */
    private final String entityType;

    public DataRetentionConfiguration(GlobalConfigurationService globalConfigurationService, EntityTypes entityType) {
        this.globalConfigurationService = globalConfigurationService;
        // EntityTypes declares no toString, so this yields the constant name, e.g. "Worklogs".
        this.entityType = entityType.toString();
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null passes, both through the first test and through canCastToInteger; any Integer
        // passes, including zero or negatives, since no range is checked.
        if (value != null && !DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(getKey(), "tempo-core.error.validation.invalid.integer");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        // E.g. Worklogs gives "dataRetention" + "Worklogs" = "dataRetentionWorklogs"; capitalize
        // leaves an already capitalized name as it is.
        return DATA_RETENTION_CONFIGURATION_FIELD_PREFIX + StringUtils.capitalize(entityType);
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getDataRetentionValue(entityType);
    }

    @Override
    public void setValue(Object value) {
        // A null value passes the cast and reaches the service as is.
        globalConfigurationService.setDataRetentionValue(entityType, (Integer) value);
    }

    public static Configuration getWorklogConfiguration(GlobalConfigurationService globalConfigurationService) {
        return new DataRetentionConfiguration(globalConfigurationService, EntityTypes.Worklogs);

    }

    public static Configuration getPlansConfiguration(GlobalConfigurationService globalConfigurationService) {
        return new DataRetentionConfiguration(globalConfigurationService, EntityTypes.Plans);

    }

}
