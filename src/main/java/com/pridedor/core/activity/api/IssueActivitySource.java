package com.pridedor.core.activity.api;

import java.util.Collection;

/**
 * An activity source is identified by a specific activity type
 */
public interface IssueActivitySource {

    /**
     * Checked on every fetch. If it throws, the source is skipped for that request instead of
     * failing it.
     */
    boolean isActive();

    String getSourceType();

    Collection<IssueActivity> getActivities(int issueId);
}
