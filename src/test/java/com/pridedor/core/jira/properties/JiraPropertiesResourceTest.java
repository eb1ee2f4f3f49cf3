/*
 * Checks that the jira-properties REST resource answers one named Jira option as a JSON object
 * with a single entry, keyed by the option name. Both reads go to a host that the whole class
 * shares.
 */
package com.pridedor.core.jira.properties;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class JiraPropertiesResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void answersTheJiraOptionOfTheInstance() throws Exception {
        assertEquals("{\"jira.option.timetracking\":true}", host.get(REST + "/jira-properties/jira.option.timetracking", "jdoe").body);
        // The false case shows that the reply carries the option's value, not just whether the
        // option exists.
        assertEquals("{\"jira.option.allowunassigned\":false}", host.get(REST + "/jira-properties/jira.option.allowunassigned", "jdoe").body);
    }
}
