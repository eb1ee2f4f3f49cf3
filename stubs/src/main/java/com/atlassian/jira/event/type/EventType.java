// Stand-in for Jira's com.atlassian.jira.event.type.EventType: the system event type ids.
package com.atlassian.jira.event.type;

public final class EventType {
    public static final Long ISSUE_DELETED_ID = 8L;
    public static final Long ISSUE_WORKLOG_UPDATED_ID = 15L;

    private EventType() {
    }
}
