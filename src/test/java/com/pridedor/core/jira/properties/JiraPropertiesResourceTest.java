package com.pridedor.core.jira.properties;

import com.pridedor.testing.StandInHost;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class JiraPropertiesResourceTest {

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
    public void answersTheJiraOptionOfTheInstance() throws Exception {
        assertEquals("{\"jira.option.timetracking\":true}", host.get(REST + "/jira-properties/jira.option.timetracking", "jdoe").body);
        assertEquals("{\"jira.option.allowunassigned\":false}", host.get(REST + "/jira-properties/jira.option.allowunassigned", "jdoe").body);
    }
}
