/*
 * Exposes the scheduler's period type as a string-valued Configuration keyed "periodType", turning
 * the stored SchedulerConfigurationService.PeriodType enum into a String on read and a validated
 * constant name back into the enum on write.
 */
package com.pridedor.core.global.configuration.configurations.scheduler;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.SchedulerConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

import org.apache.commons.lang3.EnumUtils;

public class PeriodTypeConfiguration implements Configuration {

    private final String PERIOD_TYPE_FIELD = "periodType";

    private final SchedulerConfigurationService schedulerConfigurationService;

    public PeriodTypeConfiguration(SchedulerConfigurationService schedulerConfigurationService) {
        this.schedulerConfigurationService = schedulerConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        if (!DirectCastHelper.canCastToString(value)) {
            return FieldValidationResult.createFailure(PERIOD_TYPE_FIELD, "tempo-core.error.validation.invalid.string");
        }

        // EnumUtils.isValidEnum matches constant names exactly and by case, returning false
        // instead of throwing for an unknown name, so a value that differs from a constant only in
        // letter case fails with the enum error key.
        if (!EnumUtils.isValidEnum(SchedulerConfigurationService.PeriodType.class, (String) value)) {
            return FieldValidationResult.createFailure(PERIOD_TYPE_FIELD, "tempo-core.error.validation.invalid.enum");
        }

        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getKey() {
        return PERIOD_TYPE_FIELD;
    }

    @Override
    public Object getValue() {
        // The enum is converted with toString, so getValue hands out a String, the same type
        // validate requires.
        return schedulerConfigurationService.getPeriodType().toString();
    }

    @Override
    public void setValue(Object value) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant;
        // validate's isValidEnum check uses the same exact-name rule, so a value it accepted
        // converts here.
        schedulerConfigurationService.setPeriodType(SchedulerConfigurationService.PeriodType.valueOf((String) value));
    }
}
