package com.pridedor.core.activitysource.service;

import com.google.common.collect.Lists;
import com.pridedor.core.activitysource.model.ActivitySource;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Search parameters to find ActivitySource for WorkLog entries
 * 
 */
public class ActivitySourceSearchParams {

  @XmlAttribute
  private List<Long> worklogIds;

  /**
   * A list of source types to filter against. Not provided? PLAN and GOOGLE_EVENT are used
   */
  @XmlAttribute
  private List<String> sourceTypes;

  /**
   * Returns a copy, so callers cannot change the stored list. A null list stays null rather than
   * becoming empty.
   */
  public List<Long> getWorklogIds() {
    return worklogIds != null ? Lists.newArrayList(worklogIds) : null;
  }

  public void setWorklogIds(List<Long> worklogIds) {
    this.worklogIds = worklogIds;
  }

  /**
   * Null and empty both fall back to PLAN and GOOGLE_EVENT, so this getter never returns an empty
   * list.
   */
  public List<String> getSourceTypes() {
    return sourceTypes != null && !sourceTypes.isEmpty() ? Lists.newArrayList(sourceTypes)
        : Lists.newArrayList(ActivitySource.SourceType.PLAN.name(), ActivitySource.SourceType.GOOGLE_EVENT.name());
  }

  public void setSourceTypes(List<String> sourceTypes) {
    this.sourceTypes = sourceTypes;
  }

}
