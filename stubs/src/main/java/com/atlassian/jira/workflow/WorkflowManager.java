// Stand-in for Jira's com.atlassian.jira.workflow.WorkflowManager: the workflow an issue goes through.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;

public interface WorkflowManager {
    JiraWorkflow getWorkflow(Issue issue);
}
