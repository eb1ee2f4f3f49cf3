package com.pridedor.core.activitysource.service;

import com.pridedor.core.activitysource.model.ActivitySource;

import java.util.List;

public interface ActivitySourceService {

  /**
   * Worklog ids are required: a null or empty list is rejected as a bad request.
   */
  List<ActivitySource> findActivitySources(ActivitySourceSearchParams searchParams);
  
  /**
   * Attach source information to a worklog entry. Source type, id and date are mandatory.
   * 
   */
  ActivitySource create(ActivitySource activitySource);

  /**
   * Remove activity sources for a worklog.
   * 
   */
  void deleteByWorklog(Long worklogId);
}
