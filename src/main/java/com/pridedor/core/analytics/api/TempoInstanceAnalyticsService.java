/*
 * Declares tracking of an analytics bean and a shutdown, each giving a boolean service outcome.
 */
package com.pridedor.core.analytics.api;

import com.atlassian.jira.bc.ServiceOutcome;

public interface TempoInstanceAnalyticsService {
    ServiceOutcome<Boolean> shutDown();

    ServiceOutcome<Boolean> track(AnalyticsBean analyticsBean);
}
