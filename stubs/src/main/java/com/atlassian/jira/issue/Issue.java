// Stand-in for Jira's com.atlassian.jira.issue.Issue.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;

public interface Issue {
    Long getId();

    String getKey();

    String getSummary();

    Project getProjectObject();

    /** Whether the issue's workflow step lets it be edited. */
    boolean isEditable();

    Object getCustomFieldValue(CustomField customField);

    Status getStatus();
}
