// Stand-in for Jira's com.atlassian.jira.bc.project.ProjectAction: what a user wants to do with a project, and the
// project permission that needs.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;

public enum ProjectAction {
    VIEW_ISSUES(ProjectPermissions.BROWSE_PROJECTS),
    EDIT_PROJECT_CONFIG(ProjectPermissions.ADMINISTER_PROJECTS);

    private final ProjectPermissionKey permission;

    ProjectAction(ProjectPermissionKey permission) {
        this.permission = permission;
    }

    public ProjectPermissionKey getPermission() {
        return permission;
    }
}
