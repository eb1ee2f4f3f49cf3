package com.pridedor.core.permission.migrate;

/**
 * Moves group grants from a plugin-stored permission onto a Jira global permission, and can also
 * grant that permission to every group holding Administer Jira.
 */
public interface TempoPermissionMigrateManager {

    /**
     * Migrate the groups of the specified permission to the given global permission
     * @param permissionKeyToMigrate the old permission key
     * @param newGlobalPermission the new global permission
     * @param addJiraAdmins whether the new global permission is also granted to the Jira admin groups
     */
    void migrateTempoPermissionToGlobalPermission(String permissionKeyToMigrate, String newGlobalPermission, boolean addJiraAdmins);

    /**
     * Grants new global permission to all admin groups
     * @param permissionKeyToGrant the global permission to be granted to groups with Administer Jira global permission
     */
    void grantPermissionToJiraAdminGroups(String permissionKeyToGrant);

}
