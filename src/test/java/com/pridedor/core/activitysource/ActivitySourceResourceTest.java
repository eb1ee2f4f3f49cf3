/*
 * Drives the activity-source REST resource end to end through one StandInHost, which the class
 * rule starts once for both tests. The first test posts sources, reposts a duplicate, and searches
 * by worklog ids and type. It then deletes one worklog's sources through the service and searches
 * again. The second test checks the validation messages for a bad source and an empty search.
 * Bodies are JSON text built by the source helper, and replies are compared as exact strings, so
 * the field order of the serialized JSON matters.
 */
package com.pridedor.core.activitysource;

import com.pridedor.core.activitysource.service.ActivitySourceService;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class ActivitySourceResourceTest {

    /**
     * SOURCES ends in a slash, so SEARCH appends "search" directly to it to form the search path.
     */
    private static final String SOURCES = REST + "/activitysources/";
    private static final String SEARCH = SOURCES + "search";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aWorklogsSourcesAreStoredOnceFoundByTypeAndDeletedWithTheWorklog() throws Exception {
        // The type is given in lower case; the assertion on the created reply expects it back
        // upper-cased, so the resource accepts and normalizes it.
        String plan = source(10200, "plan", "p-1", "2026-12-01");
        StandInHost.Reply created = host.call("POST", SOURCES, "jdoe", plan);
        host.call("POST", SOURCES, "jdoe", source(10200, "GOOGLE_EVENT", "g-7", "2026-12-01"));
        host.call("POST", SOURCES, "jdoe", source(10201, "PLAN", "p-2", "2026-12-02"));
        // Same worklog, type, id and date as the first post, sent after other sources exist, so it
        // must be refused as a duplicate.
        StandInHost.Reply again = host.call("POST", SOURCES, "jdoe", plan);

        assertEquals(200, created.status);
        assertEquals(plan.replace("plan", "PLAN"), created.body);
        assertEquals(400, again.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"activitySource\":\"This activity source already exists.\"}}", again.body);
        // Only PLAN is asked for, so the GOOGLE_EVENT source of 10200 is filtered out, and 10202
        // has no sources. Two results remain, in worklog id order.
        assertEquals("[" + source(10200, "PLAN", "p-1", "2026-12-01") + "," + source(10201, "PLAN", "p-2", "2026-12-02") + "]",
                host.call("POST", SEARCH, "jdoe", "{\"worklogIds\":[10200,10201,10202],\"sourceTypes\":[\"PLAN\"]}").body);

        // Deletion goes through the service component itself, not through the REST resource.
        host.component(ActivitySourceService.class).deleteByWorklog(10200L);

        // No sourceTypes here, so nothing is filtered by type. Only the 10201 source remains,
        // which shows that deleteByWorklog removed both sources of 10200.
        assertEquals("[" + source(10201, "PLAN", "p-2", "2026-12-02") + "]",
                host.call("POST", SEARCH, "jdoe", "{\"worklogIds\":[10200,10201]}").body);
    }

    @Test
    public void aSourceNeedsAKnownTypeAnIdAndADateAndASearchNeedsWorklogs() throws Exception {
        StandInHost.Reply missing = host.call("POST", SOURCES, "jdoe", "{\"worklogId\":10200}");
        // MEETING is not an accepted type and "1 Dec" is not in ISO form. The id is present, so
        // the expected body has no sourceId error.
        StandInHost.Reply invalid = host.call("POST", SOURCES, "jdoe", source(10200, "MEETING", "m-1", "1 Dec"));
        StandInHost.Reply noWorklogs = host.call("POST", SEARCH, "jdoe", "{\"worklogIds\":[]}");

        assertEquals(400, missing.status);
        // All three field errors come back in one response, in the order type, id, date, so
        // validation gathers every failure instead of stopping at the first.
        assertEquals("{\"errorMessages\":[],\"errors\":{\"sourceType\":\"The activity source must have a source type.\",\"sourceId\":"
                + "\"The activity source must have a source id.\",\"sourceDate\":\"The activity source must have a source date.\"}}", missing.body);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"sourceType\":\"The source type must be PLAN or GOOGLE_EVENT.\",\"sourceDate\":"
                + "\"The source date must be a date such as 2024-01-31.\"}}", invalid.body);
        assertEquals(400, noWorklogs.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"worklogIds\":\"The search must name at least one worklog id.\"}}", noWorklogs.body);
    }

    /**
     * The fields are written in the order the resource serializes them, so the same string serves
     * as a request body and as an expected reply.
     */
    private static String source(long worklogId, String type, String id, String date) {
        return "{\"worklogId\":" + worklogId + ",\"sourceType\":\"" + type + "\",\"sourceId\":\"" + id + "\",\"sourceDate\":\"" + date + "\"}";
    }
}
