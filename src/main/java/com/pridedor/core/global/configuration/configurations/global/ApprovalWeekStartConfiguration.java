/*
 * Exposes the day an approval week starts as a public Integer setting. Unlike the other integer
 * settings here, validate rejects null before the type check, then asks DayOfWeekHelper whether
 * the number is a day of the week.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.DirectCastHelper;
import com.pridedor.core.global.configuration.services.DayOfWeekHelper;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.validation.FieldValidationResult;

public class ApprovalWeekStartConfiguration implements Configuration {

    private final String APPROVAL_WEEK_START_FIELD = "approvalWeekStart";
    private final GlobalConfigurationService globalConfigurationService;

    public ApprovalWeekStartConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // The explicit null test is needed because canCastToInteger accepts null; null gets the
        // integer message here.
        if (value == null || !DirectCastHelper.canCastToInteger(value)) {
            return FieldValidationResult.createFailure(APPROVAL_WEEK_START_FIELD, "tempo-core.error.validation.invalid.integer");
        }
        // Unboxing cannot meet null here because null was rejected above; which numbers count as
        // days is decided by DayOfWeekHelper.
        if (!DayOfWeekHelper.isDayOfWeek((Integer) value)) {
            return FieldValidationResult.createFailure(APPROVAL_WEEK_START_FIELD, "tempo-core.global.configuration.invalid.approval.week.start");
        }
        return FieldValidationResult.createSuccess();
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return APPROVAL_WEEK_START_FIELD;
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getApprovalWeekStart();
    }

    @Override
    public void setValue(Object value) {
        // Cast without checks; a non-Integer that skipped validate throws ClassCastException.
        globalConfigurationService.setApprovalWeekStart((Integer) value);
    }
}
