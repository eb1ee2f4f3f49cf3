/*
 * Issue specification type, implemented by a workflow-step log work check.
 */
package com.pridedor.core.issues.specs;

import com.atlassian.jira.issue.Issue;
import com.pridedor.core.specification.Specification;

public interface IsLogWorkDeniedInWorkflowSpec extends Specification<Issue> {
}
