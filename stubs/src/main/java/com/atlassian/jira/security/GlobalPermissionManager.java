// Stand-in for Jira's com.atlassian.jira.security.GlobalPermissionManager.
package com.atlassian.jira.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface GlobalPermissionManager {
    boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user);

    Collection<String> getGroupNamesWithPermission(GlobalPermissionKey permissionKey);
}
