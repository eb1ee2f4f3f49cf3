/*
 * Sends per-user analytics messages through the segment user analytics service. It queues an
 * identify message when traits exist, then a group message when traits exist and an instance UUID
 * is set, then a track or screen message chosen by the message type. A null message, or one
 * failing its own validity check, yields ok(false) with no error, so callers cannot tell it apart
 * from a message of neither type. The deprecated string overload wraps an event name in a built
 * AnalyticsMessage and sends it down the same path.
 */
package com.pridedor.core.analytics.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.AnalyticsMessage;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.analytics.segment.SegmentUserAnalyticsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempoUserAnalyticsCloudServiceImpl implements TempoAnalyticsService {

    private final SegmentUserAnalyticsService segmentUserAnalyticsService;

    @Autowired
    public TempoUserAnalyticsCloudServiceImpl(SegmentUserAnalyticsService segmentUserAnalyticsService) {
        this.segmentUserAnalyticsService = segmentUserAnalyticsService;
    }

    @Override
    public ServiceOutcome<Boolean> shutDown() {
        return segmentUserAnalyticsService.shutDown();
    }

    @Override
    public ServiceOutcome<Boolean> track(AnalyticsMessage analyticsBean) {
        // Rejected input gives an error-free outcome with the value false, unlike the instance
        // services, which add an error message.
        if (analyticsBean == null || !analyticsBean.isAnalyticsBeanValid()) {
            return ServiceOutcomeImpl.ok(false);
        }

        ServiceOutcome<Boolean> userTraitsServiceOutcome;

        if (shouldSendIdentifyMessage(analyticsBean)) {
            userTraitsServiceOutcome = segmentUserAnalyticsService.enqueueIdentifyMessage(analyticsBean);
            if (!userTraitsServiceOutcome.isValid()) {
                return userTraitsServiceOutcome;
            }
        }

        // Group is queued only after a successful identify and needs both non-empty traits and an
        // instance UUID.
        if (shouldSendGroupMessage(analyticsBean)) {
            userTraitsServiceOutcome = segmentUserAnalyticsService.enqueueGroupMessage(analyticsBean);
            if (!userTraitsServiceOutcome.isValid()) {
                return userTraitsServiceOutcome;
            }
        }

        // The final enqueue outcome is returned unchanged, so its value and errors reach the
        // caller.
        if (analyticsBean.isTypeTrack()) {
            return segmentUserAnalyticsService.enqueueTrackMessage(analyticsBean);
        } else if (analyticsBean.isTypeScreen()) {
            return segmentUserAnalyticsService.enqueueScreenMessage(analyticsBean);
        }

        // Reached when the type is neither track nor screen; any identify or group message queued
        // above stays queued.
        return ServiceOutcomeImpl.ok(false);
    }

    private boolean shouldSendIdentifyMessage(AnalyticsBean analyticsBean) {
        return !analyticsBean.getTraits().isEmpty();
    }

    private boolean shouldSendGroupMessage(AnalyticsBean analyticsBean) {
        if (analyticsBean.getInstanceUUID() == null) {
            return false;
        }

        return shouldSendIdentifyMessage(analyticsBean);
    }

    @Deprecated
    public ServiceOutcome<Boolean> track(String event) {
        return track(new AnalyticsMessage.Builder(event).build());
    }

    @Override
    public ServiceOutcome<Boolean> canTrack() {
        // Required by the interface; always returns null
        return null;
    }
}
