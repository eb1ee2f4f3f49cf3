/*
 * Sends instance analytics events to Segment as screen, track or identify messages. The client is
 * built from a fixed class constant, and the instance id is read from TempoCoreConfig on every
 * call. Each enqueue method cleans the bean's maps with AnalyticsUtils.checkAndRemoveNullsFromMap,
 * queues the message on the shared client and returns a ServiceOutcome. On an exception it logs
 * the error text, including the exception's toString, and returns that same text in a false
 * outcome; shutDown closes the client that all methods share.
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
import com.pridedor.core.config.api.TempoCoreConfig;

import java.util.Map;

import org.apache.log4j.Logger;

public class SegmentInstanceAnalyticsServerServiceImpl implements SegmentInstanceAnalyticsService {

    private final Logger log = Logger.getLogger(SegmentInstanceAnalyticsServerServiceImpl.class);

    private final Analytics instanceAnalytics;

    /**
     * Source of the instance UUID string used as userId; it is queried at send time, so a changed
     * value is picked up by the next message.
     */
    private final TempoCoreConfig tempoCoreConfig;

    /**
     * Compile-time key used by every instance of this class; nothing passed to the constructor
     * changes which key the client is built with.
     */
    private static final String PROD_SEGMENT_INSTANCE_WRITE_KEY = "YOUR_SEGMENT_WRITE_KEY";

    public SegmentInstanceAnalyticsServerServiceImpl(final TempoCoreConfig tempoCoreConfig) {
        this.tempoCoreConfig = tempoCoreConfig;
        this.instanceAnalytics = Analytics.builder(PROD_SEGMENT_INSTANCE_WRITE_KEY).build();
    }

    /**
     * Unlike the cloud variant, the bean's own instance id is not used; the userId is taken from
     * the config.
     */
    @Override
    public ServiceOutcome<Boolean> enqueueScreenMessage(final AnalyticsBean analyticsBean) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        try {
            Map<String, Object> props = analyticsBean.getProperties();
            Map<String, Object> context = analyticsBean.getContext();
            AnalyticsUtils.checkAndRemoveNullsFromMap(props);
            AnalyticsUtils.checkAndRemoveNullsFromMap(context);

            instanceAnalytics.enqueue(ScreenMessage.builder(analyticsBean.getEvent())
                    .userId(tempoCoreConfig.getTempoInstanceUUIDString())
                    .properties(props)
                    .context(context));
        } catch (Exception e) {
            // Appending e.toString() adds the exception's class name and message, so the log entry
            // and the returned error carry the same detailed text.
            String errorMessage = "Error in sending event via screen message: " + e.toString();
            log.error(errorMessage);
            errorCollection.addErrorMessage(errorMessage);
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Track variant of the same flow: the event name comes from the bean, and its properties and
     * context are cleaned before being attached.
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
                    .userId(tempoCoreConfig.getTempoInstanceUUIDString())
                    .properties(props)
                    .context(context));
        } catch (Exception e) {
            String errorMessage = "Error in sending event via track message: " + e.toString();
            log.error(errorMessage);
            errorCollection.addErrorMessage(errorMessage);
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Identify messages take no event name; the bean's traits take the place of properties.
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
                    .userId(tempoCoreConfig.getTempoInstanceUUIDString())
                    .traits(traits)
                    .context(context));
        } catch (Exception e) {
            String errorMessage = "Error in sending traits via identify message: " + e.toString();
            log.error(errorMessage);
            errorCollection.addErrorMessage(errorMessage);
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * Closes the shared client; errors are logged and returned rather than thrown, so callers must
     * check the outcome.
     */
    @Override
    public ServiceOutcome<Boolean> shutDown() {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        try {
            instanceAnalytics.shutdown();
        } catch (Exception e) {
            String errorMessage = "Could not shut down Segment Instance Analytics Service: " + e.toString();
            log.error(errorMessage);
            errorCollection.addErrorMessage(errorMessage);
            return ServiceOutcomeImpl.from(errorCollection, false);
        }

        return ServiceOutcomeImpl.ok(true);
    }
}
