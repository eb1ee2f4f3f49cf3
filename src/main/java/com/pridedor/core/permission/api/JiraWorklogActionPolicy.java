package com.pridedor.core.permission.api;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.pridedor.core.activity.api.IssueActivity;
import com.pridedor.core.activity.api.IssueActivityActionPolicy;

import java.util.Objects;

/**
 * What a user may do with the time activities of an issue, by Jira's worklog permissions: creating needs Work on
 * issues; editing and deleting need the permission for all worklogs, or the one for own worklogs on the user's own.
 */
public final class JiraWorklogActionPolicy implements IssueActivityActionPolicy {

    private final String userKey;
    private final String issueId;
    private final PermissionCheckService permissionCheckService;

    private JiraWorklogActionPolicy(String userKey, String issueId, PermissionCheckService permissionCheckService) {
        this.userKey = userKey;
        this.issueId = issueId;
        this.permissionCheckService = permissionCheckService;
    }

    public static JiraWorklogActionPolicy create(String userKey, String issueId, PermissionCheckService permissionCheckService) {
        return new JiraWorklogActionPolicy(userKey, issueId, permissionCheckService);
    }

    public boolean canCreate() {
        return hasPermission(ProjectPermissions.WORK_ON_ISSUES);
    }

    @Override
    public boolean canEdit(IssueActivity activity) {
        return hasPermission(ProjectPermissions.EDIT_ALL_WORKLOGS)
                || (isOwn(activity) && hasPermission(ProjectPermissions.EDIT_OWN_WORKLOGS));
    }

    @Override
    public boolean canDelete(IssueActivity activity) {
        return hasPermission(ProjectPermissions.DELETE_ALL_WORKLOGS)
                || (isOwn(activity) && hasPermission(ProjectPermissions.DELETE_OWN_WORKLOGS));
    }

    private boolean isOwn(IssueActivity activity) {
        return Objects.equals(userKey, activity.getAssigneeKey());
    }

    private boolean hasPermission(ProjectPermissionKey permission) {
        return permissionCheckService.hasIssuePermission(permission.permissionKey(), issueId, userKey);
    }
}
