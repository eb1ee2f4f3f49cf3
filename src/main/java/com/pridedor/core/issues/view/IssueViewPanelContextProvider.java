/*
 * Builds the template context for a Jira issue view panel. It takes the issue from the helper's
 * context params and the project from the helper, converts the project and user to Tempo types,
 * and fills a fresh map with the cached preferences string, product access flags, project
 * permission flags and the workflow log work verdict. Each call recomputes every entry.
 */
package com.pridedor.core.issues.view;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.issues.specs.IsLogWorkDeniedInWorkflowSpec;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.preferences.UserPreferences;
import com.pridedor.platform.api.project.TempoProject;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.project.JiraProjectUtils;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.HashMap;
import java.util.Map;

public class IssueViewPanelContextProvider extends AbstractJiraContextProvider {

    private final UserPreferences userPreferences;
    private final TempoPermissionManager tempoPermissionManager;
    private final TempoAccessService tempoAccessService;
    private final IsLogWorkDeniedInWorkflowSpec isLogWorkDeniedInWorkflowSpec;

    public IssueViewPanelContextProvider(UserPreferences userPreferences,
                                         TempoPermissionManager tempoPermissionManager,
                                         TempoAccessService tempoAccessService,
                                         IsLogWorkDeniedInWorkflowSpec isLogWorkDeniedInWorkflowSpec) {
        this.userPreferences = userPreferences;
        this.tempoPermissionManager = tempoPermissionManager;
        this.tempoAccessService = tempoAccessService;
        this.isLogWorkDeniedInWorkflowSpec = isLogWorkDeniedInWorkflowSpec;
    }

    public Map getContextMap(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        Map<String, Object> context = new HashMap<>();

        // The issue is cast from the params entry named issue, while the permissions below are
        // checked against the helper's project, not one derived from the issue.
        Map<String, Object> params = jiraHelper.getContextParams();
        Issue issue = (Issue) params.get("issue");
        TempoProject project = JiraProjectUtils.toTempoProject(jiraHelper.getProject());
        TempoUser user = JiraUserUtils.toTempoUser(applicationUser);


        // Map keys must match the names used wherever this context is rendered; every entry except
        // the preferences string is a Boolean.
        context.put("cachedPreferences", this.userPreferences.getCachedPreferencesAsString());
        context.put("timesheetsAccess", tempoAccessService.hasTimesheetsAccess(user));
        context.put("plannerAccess", tempoAccessService.hasPlannerAccess(user));
        context.put("budgetsAccess", tempoAccessService.hasBudgetsAccess(user));
        context.put("workOnIssue", tempoPermissionManager.hasUserProjectPermission(ProjectPermissions.WORK_ON_ISSUES.permissionKey(), project, user));
        // canViewIssueHours is a constant false, whatever the user or project.
        context.put("canViewIssueHours", false);
        // The two worklog permissions are passed as raw permission key strings, while
        // work-on-issues uses the key of the ProjectPermissions constant.
        context.put("canViewAllWorklogs", tempoPermissionManager.hasUserProjectPermission("PROJECT_VIEW_ALL_WORKLOGS", project, user));
        context.put("canLogworkForOther", tempoPermissionManager.hasUserProjectPermission("PROJECT_LOG_WORK_FOR_OTHERS", project, user));
        // The verdict depends on the workflow step of the issue's current status, so it can change
        // when the issue transitions.
        context.put("isLogWorkDenied", isLogWorkDeniedInWorkflowSpec.satisfiedBy(issue));

        return context;
    }
}
