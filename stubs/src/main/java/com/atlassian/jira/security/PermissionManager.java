// Stand-in for Jira's com.atlassian.jira.security.PermissionManager: project permissions (and the old global
// permission check by id).
package com.atlassian.jira.security;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

public interface PermissionManager {
    boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user);

    boolean hasPermission(ProjectPermissionKey permissionKey, Issue issue, ApplicationUser user);

    /** Jira 6's global permission check by permission id (0 ADMINISTER, 27 USER_PICKER, ...). */
    boolean hasPermission(int permissionsId, ApplicationUser user);
}
