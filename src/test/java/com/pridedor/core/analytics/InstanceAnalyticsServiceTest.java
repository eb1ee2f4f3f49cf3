package com.pridedor.core.analytics;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoInstanceAnalyticsService;
import com.pridedor.testing.StandInHost;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class InstanceAnalyticsServiceTest {

    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start();
    }

    @AfterClass
    public static void stop() {
        host.stop();
    }

    @Test
    public void anotherPluginsInstanceEventIsRefusedWhileAnalyticsIsOff() {
        ServiceOutcome<Boolean> outcome = host.component(TempoInstanceAnalyticsService.class)
                .track(new AnalyticsBean.Builder().withEvent("Instance event").withType("track").build());

        assertFalse(outcome.isValid());
        assertEquals("[Tempo Analytics disabled.]", outcome.getErrorCollection().getErrorMessages().toString());
    }
}
