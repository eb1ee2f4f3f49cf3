// Stand-in for Jira's com.atlassian.jira.issue.changehistory.ChangeHistoryManager.
package com.atlassian.jira.issue.changehistory;

import com.atlassian.jira.issue.Issue;

import java.util.List;

public interface ChangeHistoryManager {
    /** The issue's changes, oldest first. */
    List<ChangeHistoryItem> getAllChangeItems(Issue issue);
}
