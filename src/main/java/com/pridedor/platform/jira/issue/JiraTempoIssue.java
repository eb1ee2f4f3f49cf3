/*
 * Wraps a Jira issue as a TempoIssue, reports its id, and gives callers the underlying issue back.
 */
package com.pridedor.platform.jira.issue;

import com.atlassian.jira.issue.Issue;
import com.pridedor.platform.api.issue.TempoIssue;

public class JiraTempoIssue implements TempoIssue {

    private final Issue issue;

    public JiraTempoIssue(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }

    @Override
    public Long getId() {
        return issue.getId();
    }
}
