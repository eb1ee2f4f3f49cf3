/*
 * Contract for queuing Segment screen, track and identify messages built from an AnalyticsBean,
 * and for closing the client; each result comes back as a Boolean ServiceOutcome.
 */
package com.pridedor.core.analytics.segment;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.analytics.api.AnalyticsBean;

public interface SegmentInstanceAnalyticsService {
    ServiceOutcome<Boolean> enqueueScreenMessage(AnalyticsBean analyticsBean);

    ServiceOutcome<Boolean> enqueueTrackMessage(AnalyticsBean analyticsBean);

    ServiceOutcome<Boolean> enqueueIdentifyMessage(AnalyticsBean analyticsBean);

    ServiceOutcome<Boolean> shutDown();
}
