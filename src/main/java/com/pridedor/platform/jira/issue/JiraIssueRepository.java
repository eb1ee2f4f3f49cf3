/*
 * Adapts Jira's IssueManager to the platform's issue repository: it looks issues up by id or by
 * key and hands them out as TempoIssue values.
 */
package com.pridedor.platform.jira.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.pridedor.platform.api.issue.IssueRepository;
import com.pridedor.platform.api.issue.TempoIssue;

public class JiraIssueRepository implements IssueRepository {

    private final IssueManager issueManager;

    public JiraIssueRepository(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    @Override
    public boolean isIssueEditable(long issueId) {
        Issue issue = issueManager.getIssueObject(issueId);
        // An unknown id gives false, so null is never passed on to isEditable.
        return issue != null && issueManager.isEditable(issue);
    }

    @Override
    public TempoIssue getIssueObject(String issueKey) {
        Issue issue = issueManager.getIssueObject(issueKey);
        return issue == null ? null : new JiraTempoIssue(issue);
    }
}
