// Stand-in for Jira's com.atlassian.jira.workflow.JiraWorkflow: a workflow, with the step each status links to.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;
import com.opensymphony.workflow.loader.StepDescriptor;

public interface JiraWorkflow {
    StepDescriptor getLinkedStep(Status status);
}
