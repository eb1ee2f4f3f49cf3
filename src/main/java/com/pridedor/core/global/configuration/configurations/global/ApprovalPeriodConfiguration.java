/*
 * Exposes the approval period as a public string setting that must name an ApprovalPeriod
 * constant. Values travel as text: getValue turns the stored enum into its string and setValue
 * parses that string back, so the two round-trip.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService.ApprovalPeriod;
import com.pridedor.core.validation.FieldValidationResult;

import org.apache.commons.lang3.EnumUtils;

public class ApprovalPeriodConfiguration implements Configuration {

    private final String APPROVAL_PERIOD_FIELD = "approvalPeriod";
    private final GlobalConfigurationService globalConfigurationService;

    public ApprovalPeriodConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null passes the string check; EnumUtils.isValidEnum returns false for a null name, so
        // null still fails, with the approval period message.
        if (!DirectCastHelper.canCastToString(value)) {
            return FieldValidationResult.createFailure(APPROVAL_PERIOD_FIELD, "tempo-core.error.validation.invalid.string");
        }
        // Matching is exact and case-sensitive, so a lower-cased constant name fails here.
        if (!EnumUtils.isValidEnum(ApprovalPeriod.class, (String) value)) {
            return FieldValidationResult.createFailure(APPROVAL_PERIOD_FIELD, "tempo-core.global.configuration.invalid.approval.period");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return APPROVAL_PERIOD_FIELD;
    }

    @Override
    public Object getValue() {
        // Gives the constant's name unless ApprovalPeriod overrides toString; setValue depends on
        // getting that name back in.
        return globalConfigurationService.getApprovalPeriod().toString();
    }

    @Override
    public void setValue(Object value) {
        // valueOf throws IllegalArgumentException for an unknown name, so validate must run first.
        globalConfigurationService.setApprovalPeriod(ApprovalPeriod.valueOf((String) value));
    }
}
