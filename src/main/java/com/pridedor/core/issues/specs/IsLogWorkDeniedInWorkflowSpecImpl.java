/*
 * Decides whether the workflow step linked to an issue's current status denies logging work, by
 * reading a meta attribute of that step.
 */
package com.pridedor.core.issues.specs;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.util.Map;
import java.util.Objects;

public class IsLogWorkDeniedInWorkflowSpecImpl implements IsLogWorkDeniedInWorkflowSpec {

    private static final String JIRA_PERMISSION_WORK_DENIED = "jira.permission.work.denied";

    private final WorkflowManager workflowManager;

    public IsLogWorkDeniedInWorkflowSpecImpl(WorkflowManager workflowManager) {
        this.workflowManager = workflowManager;
    }

    @Override
    public boolean satisfiedBy(Issue instance) {
        // The workflow, the step and its meta attributes are looked up again on every call.
        JiraWorkflow workflow = workflowManager.getWorkflow(instance);
        StepDescriptor linkedStep = workflow.getLinkedStep(instance.getStatus());
        Map metaAttributes = linkedStep.getMetaAttributes();

        String propertyValue = (String) metaAttributes.get(JIRA_PERMISSION_WORK_DENIED);

        // True for any value Boolean.parseBoolean accepts, such as "true" or "TRUE", or for
        // exactly "denied"; an absent attribute (null) or "Denied" gives false.
        return Boolean.parseBoolean(propertyValue) || Objects.equals(propertyValue, "denied");
    }
}
