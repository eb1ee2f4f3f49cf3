/*
 * Sends analytics events about an instance to Segment through one client built from a key passed
 * to the constructor. Each enqueue method reads maps from an AnalyticsBean and runs them through
 * AnalyticsUtils.checkAndRemoveNullsFromMap. It then queues a screen, track or identify message
 * whose userId is the bean's instance UUID string. Exceptions become a ServiceOutcome with a false
 * value and a fixed message instead of being thrown, and shutDown closes the client that every
 * enqueue method shares.
 */
package com.pridedor.core.analytics.segment;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.segment.analytics.Analytics;
import com.segment.analytics.messages.IdentifyMessage;
import com.segment.analytics.messages.ScreenMessage;
import com.segment.analytics.messages.TrackMessage;
import com.pridedor.core.analytics.AnalyticsUtils;
import com.pridedor.core.analytics.api.AnalyticsBean;

import java.util.Map;

public class SegmentInstanceAnalyticsCloudServiceImpl implements SegmentInstanceAnalyticsService {

    /**
     * Single Segment client shared by all enqueue methods and closed by shutDown; because it is
     * final, this instance cannot rebuild it after shutdown.
     */
    private final Analytics instanceAnalytics;
    private final String PROD_SEGMENT_INSTANCE_ANALYTICS_CLOUD_WRITE_KEY;

    /**
     * The key is used once, to build the client; keeping it in the field has no effect on later
     * calls.
     */
    public SegmentInstanceAnalyticsCloudServiceImpl(final String instanceKey) {
        this.PROD_SEGMENT_INSTANCE_ANALYTICS_CLOUD_WRITE_KEY = instanceKey;
        this.instanceAnalytics = Analytics.builder(PROD_SEGMENT_INSTANCE_ANALYTICS_CLOUD_WRITE_KEY).build();
    }

    /**
     * Queues a screen message named by the bean's event. The null-check helper's result, if any,
     * is not used, so only what it does to the props and context maps matters before they are
     * attached.
     */
    @Override
    public ServiceOutcome<Boolean> enqueueScreenMessage(final AnalyticsBean analyticsBean) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        try {
            Map<String, Object> props = analyticsBean.getProperties();
            Map<String, Object> context = analyticsBean.getContext();
            AnalyticsUtils.checkAndRemoveNullsFromMap(props);
            AnalyticsUtils.checkAndRemoveNullsFromMap(context);

            // Segment's enqueue only puts the message on the client's queue for later sending, so
            // a true outcome means the message was queued, not delivered.
            instanceAnalytics.enqueue(ScreenMessage.builder(analyticsBean.getEvent())
                    .userId(analyticsBean.getInstanceUUIDString())
                    .properties(props)
                    .context(context));
        } catch (Exception e) {
            // The caught exception is discarded, so callers see only this fixed text and a false
            // returned value.
            errorCollection.addErrorMessage("Error in sending event via screen message.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Same flow as the screen method but builds a track message; the userId comes from the bean,
     * so each bean must carry the instance UUID string.
     */
    @Override
    public ServiceOutcome<Boolean> enqueueTrackMessage(final AnalyticsBean analyticsBean) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        try {
            Map<String, Object> props = analyticsBean.getProperties();
            Map<String, Object> context = analyticsBean.getContext();
            AnalyticsUtils.checkAndRemoveNullsFromMap(props);
            AnalyticsUtils.checkAndRemoveNullsFromMap(context);

            instanceAnalytics.enqueue(TrackMessage.builder(analyticsBean.getEvent())
                    .userId(analyticsBean.getInstanceUUIDString())
                    .properties(props)
                    .context(context));
        } catch (Exception e) {
            errorCollection.addErrorMessage("Error in sending event via track message.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Identify messages take no event name, so the bean's traits, not its properties, are cleaned
     * and attached along with the context.
     */
    @Override
    public ServiceOutcome<Boolean> enqueueIdentifyMessage(final AnalyticsBean analyticsBean) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        try {
            Map<String, Object> traits = analyticsBean.getTraits();
            Map<String, Object> context = analyticsBean.getContext();
            AnalyticsUtils.checkAndRemoveNullsFromMap(traits);
            AnalyticsUtils.checkAndRemoveNullsFromMap(context);

            instanceAnalytics.enqueue(IdentifyMessage.builder()
                    .userId(analyticsBean.getInstanceUUIDString())
                    .traits(traits)
                    .context(context));
        } catch (Exception e) {
            errorCollection.addErrorMessage("Error in sending traits via identify message.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Closes the shared client; a failure is reported as a false outcome with a fixed message
     * rather than thrown.
     */
    @Override
    public ServiceOutcome<Boolean> shutDown() {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        try {
            instanceAnalytics.shutdown();
        } catch (Exception e) {
            errorCollection.addErrorMessage("Could not shut down Segment Instance Analytics Service.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }
}
