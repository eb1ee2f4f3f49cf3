// Stand-in for Jira's com.atlassian.jira.issue.MutableIssue.
package com.atlassian.jira.issue;

public interface MutableIssue extends Issue {
}
