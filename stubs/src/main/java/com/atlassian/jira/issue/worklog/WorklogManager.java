// Stand-in for Jira's com.atlassian.jira.issue.worklog.WorklogManager.
package com.atlassian.jira.issue.worklog;

public interface WorklogManager {
    Worklog getById(Long id);
}
