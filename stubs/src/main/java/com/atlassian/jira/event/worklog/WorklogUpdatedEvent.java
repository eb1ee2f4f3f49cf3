// Stand-in for Jira's com.atlassian.jira.event.worklog.WorklogUpdatedEvent.
package com.atlassian.jira.event.worklog;

import com.atlassian.jira.issue.worklog.Worklog;

public class WorklogUpdatedEvent {
    private final Worklog worklog;

    public WorklogUpdatedEvent(Worklog worklog) {
        this.worklog = worklog;
    }

    public Worklog getWorklog() {
        return worklog;
    }
}
