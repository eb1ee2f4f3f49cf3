/*
 * Implements the analytics service by forwarding messages to the Segment user analytics service
 * when the configuration enables analytics. track first checks that flag, then adds instance
 * traits to the message. It then enqueues an identify message, a group message and finally a
 * screen or track message, stopping at the first invalid outcome. canTrack reads the configuration
 * on every call, and shutDown delegates directly.
 */
package com.pridedor.core.analytics.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.pridedor.core.analytics.InstanceAnalyticsTraitsFactory;
import com.pridedor.core.analytics.api.AnalyticsMessage;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.analytics.segment.SegmentUserAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;

import org.apache.log4j.Logger;

public class TempoUserAnalyticsServerServiceImpl implements TempoAnalyticsService
{
    private final Logger log = Logger.getLogger( this.getClass() );

    private final SegmentUserAnalyticsService segmentUserAnalyticsService;
    private final TempoCoreConfig tempoCoreConfig;
    private final InstanceAnalyticsTraitsFactory instanceAnalyticsTraitsFactory;

    public TempoUserAnalyticsServerServiceImpl(
            SegmentUserAnalyticsService segmentUserAnalyticsService,
            TempoCoreConfig tempoCoreConfig,
            InstanceAnalyticsTraitsFactory instanceAnalyticsTraitsFactory
    )
    {
        this.segmentUserAnalyticsService = segmentUserAnalyticsService;
        this.tempoCoreConfig = tempoCoreConfig;
        this.instanceAnalyticsTraitsFactory = instanceAnalyticsTraitsFactory;
    }

    @Override
    public ServiceOutcome<Boolean> shutDown()
    {
        return segmentUserAnalyticsService.shutDown();
    }

    @Override
    public ServiceOutcome<Boolean> canTrack()
    {
        return ServiceOutcomeImpl.ok( tempoCoreConfig.isTempoAnalyticsEnabled() );
    }

    @Override
    public ServiceOutcome<Boolean> track( AnalyticsMessage analyticsMessage )
    {
        // A disabled configuration is not treated as an error: the message is dropped and an ok
        // outcome holding true is returned.
        if ( !canTrack().get() )
        {
            log.debug( "Analytics is disabled" );
            return ServiceOutcomeImpl.ok( true );
        }
        // Adds instance traits to the caller's message before any enqueue, so every later step
        // sees them. Non-empty traits are what make shouldSendIdentifyMessage true.
        analyticsMessage.addTraits( instanceAnalyticsTraitsFactory.createTraits() );
        ServiceOutcome outcome = segmentUserAnalyticsService.enqueueIdentifyMessage( analyticsMessage );
        // Returns the failing outcome unchanged, so no group or event message is enqueued after an
        // identify failure.
        if ( !outcome.isValid() )
        {
            return outcome;
        }
        outcome = segmentUserAnalyticsService.enqueueGroupMessage( analyticsMessage );
        if ( !outcome.isValid() )
        {
            return outcome;
        }
        // Any other type, which can only be TRACK, goes to the track queue.
        if ( analyticsMessage.isTypeScreen() )
        {
            return segmentUserAnalyticsService.enqueueScreenMessage( analyticsMessage );
        }
        else
        {
            return segmentUserAnalyticsService.enqueueTrackMessage( analyticsMessage );
        }
    }
}
