// Stand-in for Jira's com.atlassian.jira.issue.status.Status: an issue's status.
package com.atlassian.jira.issue.status;

public interface Status {
    String getName();
}
