/*
 * Converts TempoUser and TempoProject to Jira's ApplicationUser and Project, turns permission key
 * strings into Jira's key types, and asks GlobalPermissionManager or PermissionManager.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.project.TempoProject;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.project.JiraProjectUtils;
import com.pridedor.platform.jira.user.JiraUserUtils;

public class JiraTempoPermissionManager implements TempoPermissionManager {

    private final GlobalPermissionManager globalPermissionManager;
    private final PermissionManager permissionManager;

    public JiraTempoPermissionManager(GlobalPermissionManager globalPermissionManager, PermissionManager permissionManager) {
        this.globalPermissionManager = globalPermissionManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean hasUserGlobalPermission(String globalPermissionKey, TempoUser user) {
        // The null check runs first, so JiraUserUtils never converts a null user, and
        // GlobalPermissionKey.of wraps the string as given, for example
        // GLOBAL_TEMPO_ADMINISTRATOR.
        return user != null
            && globalPermissionManager.hasPermission(GlobalPermissionKey.of(globalPermissionKey), JiraUserUtils.toApplicationUser(user));
    }

    @Override
    public boolean hasUserProjectPermission(String projectPermissionKey, TempoProject project, TempoUser user) {
        // Both null checks run before any conversion. The key string, for example WORK_ON_ISSUES,
        // is wrapped in a ProjectPermissionKey and checked against the whole project rather than a
        // single issue.
        return user != null && project != null && permissionManager.hasPermission(new ProjectPermissionKey(projectPermissionKey),
            JiraProjectUtils.toProject(project), JiraUserUtils.toApplicationUser(user));
    }
}
