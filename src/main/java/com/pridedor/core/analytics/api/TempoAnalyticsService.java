/*
 * Contract for analytics tracking: check whether tracking is allowed, send one message, and shut
 * down.
 */
package com.pridedor.core.analytics.api;

import com.atlassian.jira.bc.ServiceOutcome;

public interface TempoAnalyticsService
{
    ServiceOutcome<Boolean> shutDown();

    ServiceOutcome<Boolean> canTrack();

    ServiceOutcome<Boolean> track( AnalyticsMessage analyticsMessage );
}
