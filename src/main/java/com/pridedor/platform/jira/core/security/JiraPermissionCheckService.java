/*
 * Answers project-permission questions for an issue given by id and a user given by key, by
 * loading both from Jira and asking Jira's PermissionManager.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.util.UserManager;
import com.pridedor.core.permission.api.PermissionCheckService;

public class JiraPermissionCheckService implements PermissionCheckService {

    private final PermissionManager permissionManager;
    private final IssueManager issueManager;
    private final UserManager userManager;

    public JiraPermissionCheckService(PermissionManager permissionManager, IssueManager issueManager, UserManager userManager) {
        this.permissionManager = permissionManager;
        this.issueManager = issueManager;
        this.userManager = userManager;
    }

    @Override
    public boolean hasIssuePermission(String projectPermissionKey, String issueId, String userKey) {
        // issueId must be a decimal number string, because Long.valueOf throws
        // NumberFormatException otherwise, for example for "ABC-1".
        Issue issue = issueManager.getIssueObject(Long.valueOf(issueId));
        // An id that matches no issue gives false without any permission check.
        return issue != null && permissionManager.hasPermission(new ProjectPermissionKey(projectPermissionKey), issue,
                userManager.getUserByKey(userKey));
    }
}
