// Stand-in for Jira's com.atlassian.jira.issue.IssueManager.
package com.atlassian.jira.issue;

import java.util.Collection;
import java.util.List;

public interface IssueManager {
    MutableIssue getIssueObject(Long id);

    MutableIssue getIssueObject(String key);

    List<Issue> getIssueObjects(Collection<Long> ids);

    boolean isEditable(Issue issue);
}
