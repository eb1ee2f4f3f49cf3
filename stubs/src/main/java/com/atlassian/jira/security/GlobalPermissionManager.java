// Stand-in for Jira's com.atlassian.jira.security.GlobalPermissionManager.
package com.atlassian.jira.security;

import com.atlassian.fugue.Option;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.GlobalPermissionType;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface GlobalPermissionManager {
    boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user);

    Collection<String> getGroupNamesWithPermission(GlobalPermissionKey permissionKey);

    Collection<GlobalPermissionType> getAllGlobalPermissions();

    Option<GlobalPermissionType> getGlobalPermission(String permissionKey);

    boolean addPermission(GlobalPermissionType permissionType, String group);
}
