package com.pridedor.core.activitysource.repository;

import com.pridedor.core.activitysource.model.ActivitySource;
import com.pridedor.core.activitysource.service.ActivitySourceSearchParams;

import java.util.List;

/**
 * Persistence for sources keyed by worklog. A stored row is identified by all four fields, because
 * the generated ID is never exposed.
 */
public interface ActivitySourceRepository {
    List<ActivitySource> findActivitySources(ActivitySourceSearchParams searchParams);

    /* This method will call the DB twice (for INSERT and for SELECT), use this with caution */
    ActivitySource add(ActivitySource activitySource);

    void deleteByWorklog(long worklogId);

    /**
     * True when a row equal in all four fields is already stored.
     */
    boolean doesExist(ActivitySource activitySource);
}
