/*
 * Calls the instance analytics service directly through the host's component lookup and checks
 * that it refuses a track event while analytics is off. The refusal is an invalid outcome whose
 * only error message is the disabled notice.
 */
package com.pridedor.core.analytics;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoInstanceAnalyticsService;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class InstanceAnalyticsServiceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void anotherPluginsInstanceEventIsRefusedWhileAnalyticsIsOff() {
        ServiceOutcome<Boolean> outcome = host.component(TempoInstanceAnalyticsService.class)
                .track(new AnalyticsBean.Builder().withEvent("Instance event").withType("track").build());

        assertFalse(outcome.isValid());
        // The list's toString is compared whole, so exactly one message must be present.
        assertEquals("[Tempo Analytics disabled.]", outcome.getErrorCollection().getErrorMessages().toString());
    }
}
