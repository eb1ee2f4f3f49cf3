package com.pridedor.platform.api.issue;

public interface IssueRepository {

    /**
     * @return whether the issue's workflow state lets it be edited; false for an unknown issue
     */
    boolean isIssueEditable(long issueId);

    /**
     * @return the issue, null when there is none with that key
     */
    TempoIssue getIssueObject(String issueKey);
}
