/*
 * Contract for sending analytics to Segment: one method per message kind plus shutDown, each
 * reporting success, or errors in an error collection, through a ServiceOutcome instead of
 * throwing.
 */
package com.pridedor.core.analytics.segment;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.analytics.api.AnalyticsMessage;

public interface SegmentUserAnalyticsService {
    ServiceOutcome<Boolean> enqueueScreenMessage(AnalyticsMessage message);

    ServiceOutcome<Boolean> enqueueTrackMessage(AnalyticsMessage message);

    ServiceOutcome<Boolean> enqueueIdentifyMessage(AnalyticsMessage message);

    ServiceOutcome<Boolean> enqueueGroupMessage(AnalyticsMessage message);

    ServiceOutcome<Boolean> shutDown();
}
