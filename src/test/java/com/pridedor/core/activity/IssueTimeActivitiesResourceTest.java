/*
 * Tests the REST feed of time activities for one issue. The sources are registered once per class
 * in the host's IssueActivitySourceRegistry, and each source is active, inactive, empty, or throws
 * from isActive. Only sources whose isActive returns true are counted and listed; the throwing one
 * is left out and the request still succeeds. The tests cover the feed's ordering, its defaults,
 * filtering by type and by current user, paging, the per-activity actions, and removing a source
 * while the host runs.
 */
package com.pridedor.core.activity;

import com.pridedor.core.activity.api.IssueActivity;
import com.pridedor.core.activity.api.IssueActivitySource;
import com.pridedor.core.activity.api.IssueActivitySourceRegistry;
import com.pridedor.testing.StandInHost;
import org.joda.time.LocalDateTime;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IssueTimeActivitiesResourceTest {

    private static final int ISSUE = 10100;
    private static final String FEED = REST + "/issue/" + ISSUE;

    @ClassRule
    public static final StandInHost host = new StandInHost();
    private static IssueActivitySourceRegistry registry;

    @BeforeClass
    public static void prepare() throws Exception {
        registry = host.component(IssueActivitySourceRegistry.class);
        // Two of the three work activities belong to the same user on the same day, so both the
        // ordering within a day and the current-user filter have something to act on.
        registry.register(new Source("work", true, new Activity(1, "work", "jdoe", "2026-12-01T10:00"),
                new Activity(2, "work", "admin", "2026-12-02T15:00"), new Activity(5, "work", "jdoe", "2026-12-01T11:00")));
        registry.register(new Source("plan", true, new Activity(3, "plan", "jdoe", "2026-12-01T08:00")));
        // An active source with no activities still appears in typeCounts, with 0.
        registry.register(new Source("holiday", true));
        // Because this source is inactive, neither its type nor its activity may show up anywhere
        // in the feed.
        registry.register(new Source("expense", false, new Activity(9, "expense", "jdoe", "2026-12-02T09:00")));
        // A source whose isActive throws must be skipped without failing the request.
        registry.register(new Source("broken", true) {
            @Override
            public boolean isActive() {
                throw new IllegalStateException("plugin gone");
            }
        });
    }


    @Test
    public void theFeedListsTheActivitiesOfTheActiveSourcesNewestDayFirstThenByTypeAndId() throws Exception {
        StandInHost.Reply reply = host.get(FEED, "jdoe");

        assertEquals(200, reply.status);
        // totalCount 4 is 3 work plus 1 plan plus 0 holiday; the expense and broken sources are
        // absent.
        assertTrue(reply.body, reply.body.startsWith("{\"totalCount\":4,\"typeCounts\":{\"work\":3,\"plan\":1,\"holiday\":0},"
                + "\"pageNumber\":1,\"totalPageCount\":1,\"activities\":[{\"key\":\"work:2\""));
        // Expected order: work:2 from the later day, then work:5, work:1 and plan:3, which is
        // latest time first.
        assertTrue(reply.body, reply.body.matches(".*\"work:2\".*\"work:5\".*\"work:1\".*\"plan:3\".*"));
        // activityType=all and page=0 give the same body as no parameters, so these are the
        // defaults and page 0 is served as page 1.
        assertEquals(reply.body, host.get(FEED + "?activityType=all&page=0", "jdoe").body);
    }

    @Test
    public void theFeedIsFilteredByTypeAndTheCurrentUserAndPaged() throws Exception {
        // WORK in capitals still matches the type work. currentUser keeps only this user's work
        // activities, 1 and 5; with size 1 that makes two pages, and page 2 holds work:1.
        StandInHost.Reply reply = host.get(FEED + "?activityType=WORK&currentUser=true&page=2&size=1", "jdoe");

        // typeCounts still counts every type, ignoring the type and user filters. The actions
        // match the activity's isDeletable true and isEditable false.
        assertEquals("{\"totalCount\":2,\"typeCounts\":{\"work\":3,\"plan\":1,\"holiday\":0},\"pageNumber\":2,\"totalPageCount\":2,"
                + "\"activities\":[{\"key\":\"work:1\",\"type\":\"work\",\"id\":1,\"description\":\"work 1\",\"value\":1,\"assignee\":\"jdoe\","
                + "\"dateTime\":\"2026-12-01 10:00:00.000\",\"actions\":{\"canDelete\":true,\"canEdit\":false},\"anonymous\":false}]}", reply.body);
    }

    @Test
    public void aSourceLeavesTheFeedWhenItsPluginUnregistersIt() throws Exception {
        // The source is registered at run time, after class setup, so the feed must pick up
        // sources added later and drop them again when they are unregistered.
        Source meetings = new Source("meeting", true, new Activity(8, "meeting", "admin", "2026-12-03T09:00"));
        registry.register(meetings);
        String with = host.get(FEED, "admin").body;
        registry.unregister(meetings);
        String without = host.get(FEED, "admin").body;

        assertTrue(with, with.contains("\"meeting\":1") && with.contains("\"key\":\"meeting:8\""));
        // With the meeting source gone, totalCount is back to 4, because without currentUser the
        // feed counts every user's activities.
        assertTrue(without, !without.contains("meeting") && without.contains("\"totalCount\":4"));
    }

    /** An activity source of another Tempo plugin, with activities on one issue. */
    private static class Source implements IssueActivitySource {
        private final String type;
        private final boolean active;
        private final List<IssueActivity> activities;

        Source(String type, boolean active, IssueActivity... activities) {
            this.type = type;
            this.active = active;
            this.activities = Arrays.asList(activities);
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public String getSourceType() {
            return type;
        }

        @Override
        public Collection<IssueActivity> getActivities(int issueId) {
            // Only the test issue has activities; any other id gets an empty list.
            return issueId == ISSUE ? activities : Collections.emptyList();
        }
    }

    private static class Activity implements IssueActivity {
        private final int id;
        private final String type;
        private final String assignee;
        private final LocalDateTime dateTime;

        Activity(int id, String type, String assignee, String dateTime) {
            this.id = id;
            this.type = type;
            this.assignee = assignee;
            this.dateTime = LocalDateTime.parse(dateTime);
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getDescription() {
            // For example, "work 1" for work activity 1, as the expected JSON shows.
            return type + " " + id;
        }

        @Override
        public Number getValue() {
            // The value equals the id, so the JSON value is known ahead: 1 for work:1.
            return id;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getAssigneeKey() {
            return assignee;
        }

        @Override
        public LocalDateTime getDateTime() {
            return dateTime;
        }

        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public boolean isDeletable() {
            return true;
        }

        @Override
        public boolean isAnonymized() {
            return false;
        }
    }
}
