// Stand-in for Jira's com.atlassian.jira.issue.worklog.Worklog.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;

import java.util.Date;

public interface Worklog {
    Long getId();

    String getAuthorKey();

    Issue getIssue();

    Long getTimeSpent();

    Date getStartDate();

    String getComment();
}
