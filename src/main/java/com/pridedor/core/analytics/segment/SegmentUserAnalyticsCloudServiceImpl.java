/*
 * Sends analytics messages to Segment through one Analytics client, with one method per Segment
 * message kind: screen, track, identify and group. Each method builds its message from an
 * AnalyticsMessage, using the user id the message itself carries, and enqueues it. Any exception
 * becomes a ServiceOutcome with a single error message and a false value instead of being thrown.
 * shutDown closes the client, so no enqueue call should follow it.
 */
package com.pridedor.core.analytics.segment;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.annotations.VisibleForTesting;
import com.segment.analytics.Analytics;
import com.segment.analytics.messages.GroupMessage;
import com.segment.analytics.messages.IdentifyMessage;
import com.segment.analytics.messages.ScreenMessage;
import com.segment.analytics.messages.TrackMessage;
import com.pridedor.core.analytics.api.AnalyticsMessage;

public class SegmentUserAnalyticsCloudServiceImpl implements SegmentUserAnalyticsService {
    private final Analytics analytics;
    /**
     * Holds the key given to the constructor; through the public constructor it is also the write
     * key the Segment client is built with.
     */
    private final String PROD_SEGMENT_USER_ANALYTICS_CLOUD_WRITE_KEY;

    public SegmentUserAnalyticsCloudServiceImpl(String userKey) {
        this(Analytics.builder(userKey).build(), userKey);
    }

    /**
     * Lets tests inject a prepared Analytics client, which is used as given.
     */
    @VisibleForTesting
    SegmentUserAnalyticsCloudServiceImpl(Analytics analytics, String userKey) {
        this.analytics = analytics;
        this.PROD_SEGMENT_USER_ANALYTICS_CLOUD_WRITE_KEY = userKey;
    }

    @Override
    public ServiceOutcome<Boolean> enqueueScreenMessage(AnalyticsMessage message) {
        try {
            // A successful enqueue only means the client queued the message; delivery to Segment
            // happens later, and its failures are not reflected in this outcome.
            analytics.enqueue(ScreenMessage
                    .builder(message.getEvent())
                    .userId(message.getUserId())
                    .properties(message.getProperties())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending page view via screen message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueTrackMessage(AnalyticsMessage message) {
        try {
            analytics.enqueue(TrackMessage
                    .builder(message.getEvent())
                    .userId(message.getUserId())
                    .properties(message.getProperties())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending event via track message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueIdentifyMessage(AnalyticsMessage message) {
        try {
            // Identify messages carry no event name, only the user id, traits and context.
            analytics.enqueue(IdentifyMessage
                    .builder()
                    .userId(message.getUserId())
                    .traits(message.getTraits())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending user traits via identify message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueGroupMessage(AnalyticsMessage message) {
        try {
            // The group id comes from the message's instance id, so all users sending the same
            // instance id join the same Segment group.
            analytics.enqueue(GroupMessage
                    .builder(message.getInstanceId())
                    .userId(message.getUserId())
                    .traits(message.getTraits())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error ("Error in sending traits via group message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> shutDown() {
        try {
            analytics.shutdown();
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Could not shut down Segment User Analytics Service.");
        }
    }

    /**
     * Builds the failure outcome used by every method here: one error message and a false value.
     */
    private ServiceOutcome<Boolean> error(String errorMessage) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        errorCollection.addErrorMessage(errorMessage);
        return ServiceOutcomeImpl.from(errorCollection, false);
    }
}
