/*
 * Tests the issue resource that reads and sets an internal flag per issue key. Any user may read
 * the flag, only an administrator may change it, and an unknown key answers 404.
 */
package com.pridedor.core.issues;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class IssuesResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aTempoAdministratorMarksAnIssueInternalAndBack() throws Exception {
        assertEquals("{\"isInternal\":false}", host.get(REST + "/issues/TEST-1", "jdoe").body);

        // The PUT returns the new flag value in its body.
        assertEquals("{\"isInternal\":true}", host.call("PUT", REST + "/issues/TEST-1", "admin", "{\"isInternal\":true}").body);
        // OPS-1 is set as well, so that after TEST-1 is cleared, OPS-1 reading true shows the
        // flags are kept per issue.
        host.call("PUT", REST + "/issues/OPS-1", "admin", "{\"isInternal\":true}");
        assertEquals("{\"isInternal\":true}", host.get(REST + "/issues/TEST-1", "jdoe").body);

        host.call("PUT", REST + "/issues/TEST-1", "admin", "{\"isInternal\":false}");
        assertEquals("{\"isInternal\":false}", host.get(REST + "/issues/TEST-1", "jdoe").body);
        assertEquals("{\"isInternal\":true}", host.get(REST + "/issues/OPS-1", "jdoe").body);
    }

    @Test
    public void onlyTempoAdministratorsChangeItAndAnUnknownIssueIsNotFound() throws Exception {
        StandInHost.Reply user = host.call("PUT", REST + "/issues/TEST-2", "tlead", "{\"isInternal\":true}");
        StandInHost.Reply unknown = host.get(REST + "/issues/NOPE-1", "admin");

        assertEquals(403, user.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"permission\":\"You must be a Tempo administrator to do this.\"}}", user.body);
        // After tlead's refused PUT, TEST-2 still reads false, so a refused write leaves the flag
        // unchanged.
        assertEquals("{\"isInternal\":false}", host.get(REST + "/issues/TEST-2", "admin").body);
        assertEquals(404, unknown.status);
        // The not-found message goes in errorMessages, not under a field in errors.
        assertEquals("{\"errorMessages\":[\"The issue was not found.\"],\"errors\":{}}", unknown.body);
    }
}
