// Stand-in for Jira's com.atlassian.jira.event.issue.IssueEvent.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.Map;

public class IssueEvent {
    private final Issue issue;
    private final Worklog worklog;
    private final GenericValue changeLog;
    private final Long eventTypeId;

    /**
     * User, comment and params are dropped here, unlike Jira's IssueEvent, which keeps them and
     * returns them from getters.
     */
    public IssueEvent(Issue issue, ApplicationUser user, Object comment, Worklog worklog, GenericValue changeLog,
            Map<String, Object> params, Long eventTypeId) {
        this.issue = issue;
        this.worklog = worklog;
        this.changeLog = changeLog;
        this.eventTypeId = eventTypeId;
    }

    public Issue getIssue() {
        return issue;
    }

    public Worklog getWorklog() {
        return worklog;
    }

    public GenericValue getChangeLog() {
        return changeLog;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }
}
