// Stand-in for Jira's com.atlassian.jira.permission.GlobalPermissionType.
package com.atlassian.jira.permission;

public class GlobalPermissionType {
    private final GlobalPermissionKey key;

    public GlobalPermissionType(GlobalPermissionKey key) {
        this.key = key;
    }

    public GlobalPermissionKey getGlobalPermissionKey() {
        return key;
    }
}
