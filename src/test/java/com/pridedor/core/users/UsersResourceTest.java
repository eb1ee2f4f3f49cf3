/*
 * Checks the user search over REST. A POST of three identifiers returns one result for each
 * identifier that matches a known user. Each result pairs the key and display name with the full
 * user record, including its avatar URLs.
 */
package com.pridedor.core.users;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UsersResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void findsUsersByKeyOrNameAndDropsTheUnknown() throws Exception {
        StandInHost.Reply reply = host.call("POST", REST + "/users/search", "jdoe", "{\"keys\":[\"admin\",\"mary\",\"nobody\"]}");

        assertEquals(200, reply.status);
        assertTrue(reply.body, reply.body.startsWith("{\"results\":[{\"key\":\"admin\",\"displayName\":\"Alice Admin\",\"jiraUser\":{\"key\":\"admin\","
                + "\"name\":\"admin\",\"displayName\":\"Alice Admin\",\"active\":true,\"timeZone\":\"Europe/Oslo\",\"locale\":\"en_US\",\"avatarUrls\":{"));
        assertTrue(reply.body, reply.body.contains("\"16x16\":\"http://localhost:2990/jira/secure/useravatar?size=small&ownerId=admin\""));
        assertTrue(reply.body, reply.body.contains("\"48x48\":\"http://localhost:2990/jira/secure/useravatar?size=large&ownerId=admin\""));
        // The second user is requested by login name but comes back under a different key, so the
        // lookup matches either field.
        assertTrue(reply.body, reply.body.contains("{\"key\":\"JIRAUSER10200\",\"displayName\":\"Mary Moe\",\"jiraUser\":{\"key\":\"JIRAUSER10200\","
                + "\"name\":\"mary\",\"displayName\":\"Mary Moe\",\"active\":true,"));
        // Splitting on the jiraUser field name gives one more piece than there are occurrences, so
        // two means the unknown identifier was dropped.
        assertEquals(2, reply.body.split("\"jiraUser\"").length - 1);
    }
}
