/*
 * Validates activity-source requests and hands them on to the injected repository, which is the
 * only state it holds. findActivitySources refuses a search that has no worklog ids. create checks
 * the mandatory fields first, then refuses duplicates, and only then adds. deleteByWorklog treats
 * a null id as nothing to do.
 */
package com.pridedor.core.activitysource.service;

import com.google.common.collect.Lists;
import com.pridedor.core.activitysource.model.ActivitySource;
import com.pridedor.core.activitysource.repository.ActivitySourceRepository;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.core.validation.FieldValidationResult;
import com.pridedor.core.validation.FieldsValidationException;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivitySourceServiceImpl implements ActivitySourceService {

  private ActivitySourceRepository activitySourceRepository;

  @Autowired
  public ActivitySourceServiceImpl(ActivitySourceRepository activitySourceRepository) {
    this.activitySourceRepository = activitySourceRepository;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ActivitySource> findActivitySources(ActivitySourceSearchParams searchParams) {
    // getWorklogIds returns a fresh copy on each call, so it is read twice here; both null and
    // empty lists are rejected before any query runs.
    if (searchParams.getWorklogIds() == null || searchParams.getWorklogIds().isEmpty()) {
      throw FieldValidationException.badRequest("worklogIds",
          "tempo-core.activitysource.error.worklogIds.missing.from.search");
    }
    // The params object is passed on unchanged, so the repository's getSourceTypes call still gets
    // the PLAN and GOOGLE_EVENT default when no types were given.
    return activitySourceRepository.findActivitySources(searchParams);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ActivitySource create(ActivitySource activitySource) {
    // Validation comes before the existence check, so doesExist and add only ever see a source
    // that has a type, an id and a date.
    validate(activitySource);
    if (activitySourceRepository.doesExist(activitySource)) {
      throw FieldValidationException.badRequest("activitySource",
          "tempo-core.activitysource.error.activitysource.exists");
    }
    return activitySourceRepository.add(activitySource);
  }

  /**
   * Every check runs before anything is thrown, so all problems are reported at once; with both
   * sourceType and sourceDate null, the exception carries two failures.
   */
  private void validate(ActivitySource activitySource) {
    Collection<FieldValidationResult> fieldValidations = Lists.newArrayList();
    if (activitySource.getSourceType() == null) {
      fieldValidations.add(
          FieldValidationResult.createFailure("sourceType", "tempo-core.activitysource.error.missing.source.type"));
    }
    if (activitySource.getSourceId() == null) {
      fieldValidations
          .add(FieldValidationResult.createFailure("sourceId", "tempo-core.activitysource.error.missing.source.id"));
    }
    if (activitySource.getSourceDate() == null) {
      fieldValidations
          .add(FieldValidationResult.createFailure("sourceDate", "tempo-core.activitysource.error.missing.source.date"));
    }
    if (!fieldValidations.isEmpty()) {
      throw new FieldsValidationException(fieldValidations);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteByWorklog(Long worklogId) {
    // A null id is a silent no-op rather than a validation error, so the repository is never
    // called with null.
    if (worklogId != null) {
      activitySourceRepository.deleteByWorklog(worklogId);
    }
  }
}
