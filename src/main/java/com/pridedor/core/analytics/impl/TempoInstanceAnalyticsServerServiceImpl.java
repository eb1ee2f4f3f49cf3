/*
 * Sends instance analytics through the segment instance analytics service, gated by the core
 * config's analytics switch. track first validates the bean. It then merges the traits built by
 * InstanceAnalyticsTraitsFactory into the bean's own trait map and always queues an identify
 * message. After that it queues a track or screen message when the event is not blank. Any outcome
 * with errors is returned at once. shutDown calls the segment service but reports ok(true)
 * whatever that call returns.
 */
package com.pridedor.core.analytics.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.segment.analytics.messages.Message;
import com.pridedor.core.analytics.InstanceAnalyticsTraitsFactory;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoInstanceAnalyticsService;
import com.pridedor.core.analytics.segment.SegmentInstanceAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;

import org.apache.commons.lang3.StringUtils;

public class TempoInstanceAnalyticsServerServiceImpl implements TempoInstanceAnalyticsService {
    public static final String DISABLED = "Disabled";
    public static final String ENABLED = "Enabled";
    public static final String MISSING_INFO = "Missing Information";

    public static final String AVAILABILITY_POSTFIX = " Availability";
    /**
     * Holds "Disabled " with a trailing space, so a name can be appended straight after it;
     * ENABLED_PREFIX works the same way.
     */
    public static final String DISABLED_PREFIX = DISABLED + " ";
    public static final String ENABLED_PREFIX = ENABLED + " ";
    public static final String VERSION_POSTFIX = " Version";

    public static final String CORE = "Core";
    /**
     * Joins to "Core Version".
     */
    public static final String CORE_VERSION = CORE + VERSION_POSTFIX;

    private final SegmentInstanceAnalyticsService segmentInstanceAnalyticsService;
    private final TempoCoreConfig tempoCoreConfig;
    private final InstanceAnalyticsTraitsFactory instanceAnalyticsTraitsFactory;

    public TempoInstanceAnalyticsServerServiceImpl(SegmentInstanceAnalyticsService segmentInstanceAnalyticsService,
                                                   TempoCoreConfig tempoCoreConfig,
                                                   InstanceAnalyticsTraitsFactory instanceAnalyticsTraitsFactory) {
        this.segmentInstanceAnalyticsService = segmentInstanceAnalyticsService;
        this.tempoCoreConfig = tempoCoreConfig;
        this.instanceAnalyticsTraitsFactory = instanceAnalyticsTraitsFactory;
    }

    @Override
    public ServiceOutcome<Boolean> shutDown() {
        // The outcome of the segment shutdown is not looked at.
        segmentInstanceAnalyticsService.shutDown();
        return ServiceOutcomeImpl.ok(true);
    }

    @Override
    public ServiceOutcome<Boolean> track(AnalyticsBean analyticsBean) {
        ServiceOutcome<Boolean> validationServiceOutcome = validateAnalyticsBean(analyticsBean, tempoCoreConfig);
        if (!validationServiceOutcome.isValid()) {
            return validationServiceOutcome;
        }

        ServiceOutcome<Boolean> userTraitsServiceOutcome;

        // This changes the caller's bean. putAll lets factory traits replace bean traits that
        // share a key.
        analyticsBean.getTraits().putAll(instanceAnalyticsTraitsFactory.createTraits());
        // Unlike the cloud variant, identify is queued on every validated call, not only when the
        // bean arrived with traits.
        userTraitsServiceOutcome = segmentInstanceAnalyticsService.enqueueIdentifyMessage(analyticsBean);

        if (!userTraitsServiceOutcome.isValid()) {
            return userTraitsServiceOutcome;
        }

        if (StringUtils.isNotBlank(analyticsBean.getEvent())) {
            // A type matching neither track nor screen keeps this error-free default, so the
            // method still returns ok(true) without queuing an event.
            ServiceOutcome<Boolean> userEventServiceOutcome = ServiceOutcomeImpl.ok(false);
            if (Message.Type.track.name().equals(StringUtils.lowerCase(analyticsBean.getType()))) {
                userEventServiceOutcome = segmentInstanceAnalyticsService.enqueueTrackMessage(analyticsBean);
            } else if (Message.Type.screen.name().equals(StringUtils.lowerCase(analyticsBean.getType()))) {
                userEventServiceOutcome = segmentInstanceAnalyticsService.enqueueScreenMessage(analyticsBean);
            }
            if (!userEventServiceOutcome.isValid()) {
                return userEventServiceOutcome;
            }
        }

        return ServiceOutcomeImpl.ok(true);
    }

    /**
     * The config check comes first, so a null bean with analytics disabled gets the disabled
     * outcome and not the null-bean one.
     */
    private static ServiceOutcome<Boolean> validateAnalyticsBean(AnalyticsBean analyticsBean, TempoCoreConfig tempoCoreConfig) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        if (!tempoCoreConfig.isTempoAnalyticsEnabled()) {
            errorCollection.addErrorMessage("Tempo Analytics disabled.");
            // The outcome carries an error message but the value true. isValid is false, so track
            // returns it and queues nothing.
            return ServiceOutcomeImpl.from(errorCollection, true);
        }
        if (analyticsBean == null) {
            errorCollection.addErrorMessage("Analytics Bean is null.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        if (!analyticsBean.isTypeValid()) {
            errorCollection.addErrorMessage("Event type invalid.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        if (StringUtils.isBlank(analyticsBean.getEvent()) && !analyticsBean.getProperties().isEmpty()) {
            errorCollection.addErrorMessage("Event blank but properties not empty.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        // This is checked against the bean's own traits before the factory traits are merged in,
        // so a bean with neither an event nor traits is rejected even though the merge would add
        // traits.
        if (StringUtils.isBlank(analyticsBean.getEvent()) && analyticsBean.getTraits().isEmpty()) {
            errorCollection.addErrorMessage("Event blank and traits also empty. Nothing to send.");
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        return ServiceOutcomeImpl.ok(true);
    }
}
