/*
 * Checks an AnalyticsBean and passes it to the segment instance analytics service as an optional
 * identify message followed by an optional track or screen message. Rejected input comes back as
 * an outcome with an error message and the value false. The first failed enqueue outcome is
 * returned as it is, so a failed identify stops the event from being queued. Shutdown is passed
 * straight to the segment service and its outcome returned. Unlike the server variant, this class
 * neither checks an analytics config flag nor adds instance traits.
 */
package com.pridedor.core.analytics.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.segment.analytics.messages.Message;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoInstanceAnalyticsService;
import com.pridedor.core.analytics.segment.SegmentInstanceAnalyticsService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempoInstanceAnalyticsCloudServiceImpl implements TempoInstanceAnalyticsService {

    private final SegmentInstanceAnalyticsService segmentInstanceAnalyticsService;

    @Autowired
    public TempoInstanceAnalyticsCloudServiceImpl(SegmentInstanceAnalyticsService segmentInstanceAnalyticsService) {
        this.segmentInstanceAnalyticsService = segmentInstanceAnalyticsService;
    }

    @Override
    public ServiceOutcome<Boolean> shutDown() {
        return segmentInstanceAnalyticsService.shutDown();
    }

    @Override
    public ServiceOutcome<Boolean> track(AnalyticsBean analyticsBean) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        if (analyticsBean == null) {
            errorCollection.addErrorMessage("Analytics Bean is null.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        if (!analyticsBean.isTypeValid()) {
            errorCollection.addErrorMessage("Event type invalid.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        // A blank event with empty properties passes, so a traits-only bean can still send just an
        // identify message.
        if (StringUtils.isBlank(analyticsBean.getEvent()) && !analyticsBean.getProperties().isEmpty()) {
            errorCollection.addErrorMessage("Event blank but properties not empty.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        // Identify is queued before the event, and a failed outcome here returns before any event
        // is queued.
        if (shouldSendIdentifyMessage(analyticsBean)) {
            ServiceOutcome<Boolean> userTraitsServiceOutcome = segmentInstanceAnalyticsService.enqueueIdentifyMessage(analyticsBean);
            if (!userTraitsServiceOutcome.isValid()) {
                return userTraitsServiceOutcome;
            }
        }

        if (StringUtils.isNotBlank(analyticsBean.getEvent())) {
            // This default has no errors, so a type matching neither track nor screen ends in
            // ok(true) with no event queued.
            ServiceOutcome<Boolean> instanceEventServiceOutcome = ServiceOutcomeImpl.ok(false);
            // Lower-casing lets "Track" or "TRACK" match the enum name "track".
            if (Message.Type.track.name().equals(StringUtils.lowerCase(analyticsBean.getType()))) {
                instanceEventServiceOutcome = segmentInstanceAnalyticsService.enqueueTrackMessage(analyticsBean);
            } else if (Message.Type.screen.name().equals(StringUtils.lowerCase(analyticsBean.getType()))) {
                instanceEventServiceOutcome = segmentInstanceAnalyticsService.enqueueScreenMessage(analyticsBean);
            }
            if (!instanceEventServiceOutcome.isValid()) {
                return instanceEventServiceOutcome;
            }
        }

        // Also reached when nothing was queued: for example, a blank event with empty properties
        // and empty traits.
        return ServiceOutcomeImpl.ok(true);
    }

    private boolean shouldSendIdentifyMessage(AnalyticsBean analyticsBean) {
        return !analyticsBean.getTraits().isEmpty();
    }


}
