/*
 * Converts between ActivitySourceBean and ActivitySource, validating each incoming bean before
 * building the domain object. The type goes out as the enum name and comes back through the
 * case-insensitive parse. The date uses the same "yyyy-MM-dd" pattern in both directions, so a
 * value written by toBean reads back through fromBean.
 */
package com.pridedor.core.activitysource.rest;

import com.google.common.collect.Lists;
import com.pridedor.core.activitysource.model.ActivitySource;
import com.pridedor.core.validation.FieldValidationResult;
import com.pridedor.core.validation.FieldsValidationException;
import com.pridedor.core.view.api.DateUtils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ActivitySourceBeanMapperImpl implements ActivitySourceBeanMapper {

    @Override
    public List<ActivitySourceBean> toBeans(List<ActivitySource> activitySources) {
        return activitySources.stream().map(this::toBean).collect(Collectors.toList());
    }

    @Override
    public ActivitySourceBean toBean(ActivitySource activitySource) {
        return new ActivitySourceBean(activitySource.getWorklogId(),
                activitySource.getSourceType().name(),
                activitySource.getSourceId(),
                DateUtils.format(activitySource.getSourceDate(), "yyyy-MM-dd"));
    }

    @Override
    public ActivitySource fromBean(ActivitySourceBean activitySourceBean) {
        // Validation runs first, so parse sees only a known type and DateUtils.parse sees only a
        // date string that fits the pattern. The worklog id is not checked; a body without one
        // leaves it at the primitive default of 0.
        validate(activitySourceBean.getSourceType(), activitySourceBean.getSourceId(), activitySourceBean.getSourceDate());

        return new ActivitySource.Builder(activitySourceBean.getWorklogId(),
                    ActivitySource.SourceType.parse(activitySourceBean.getSourceType()),
                    activitySourceBean.getSourceId(),
                    DateUtils.parse(activitySourceBean.getSourceDate(), "yyyy-MM-dd"))
               .build();
    }

    public void validate(String sourceType, String sourceId, String sourceDate) {

        // Failures are collected across all three fields before throwing, so one response reports
        // every problem. For example, a type of "meeting" with no date gives two failures. A null
        // value gets the missing message and skips the format check. An empty source id passes,
        // since only null is rejected.
        Collection<FieldValidationResult> fieldValidations = Lists.newArrayList();

        if (sourceType == null) {
            fieldValidations.add(
                    FieldValidationResult.createFailure("sourceType", "tempo-core.activitysource.error.missing.source.type")
            );
        } else if (!ActivitySource.SourceType.isValid(sourceType)) {
            fieldValidations.add(
                    FieldValidationResult.createFailure("sourceType", "tempo-core.activitysource.error.unsupported.source.type")
            );
        }

        if (sourceId == null) {
            fieldValidations.add(
                    FieldValidationResult.createFailure("sourceId", "tempo-core.activitysource.error.missing.source.id")
            );
        }

        if (sourceDate == null) {
            fieldValidations.add(
                    FieldValidationResult.createFailure("sourceDate", "tempo-core.activitysource.error.missing.source.date")
            );
        } else if (!DateUtils.isDateStringParsableInFormat(sourceDate, "yyyy-MM-dd")) {
            fieldValidations.add(
                    FieldValidationResult.createFailure("sourceDate", "tempo-core.activitysource.error.invalid.source.date")
            );
        }

        if (!fieldValidations.isEmpty()) {
            throw new FieldsValidationException(fieldValidations);
        }
    }
}
