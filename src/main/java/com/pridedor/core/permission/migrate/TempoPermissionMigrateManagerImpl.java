/*
 * Moves the groups that hold a plugin-stored permission onto a Jira global permission, and can
 * also grant a global permission to every group that holds Administer. The migration reads the old
 * group names from PermissionAOService, optionally runs the admin grant, adds each old group to
 * the new global permission, and then stores an empty group list for the old key. Lookups of
 * global permission types go through GlobalPermissionManager. No state is shared between calls.
 */
package com.pridedor.core.permission.migrate;

import com.atlassian.fugue.Option;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.GlobalPermissionType;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pridedor.core.permission.ao.PermissionAOService;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TempoPermissionMigrateManagerImpl implements TempoPermissionMigrateManager {

    private final GlobalPermissionManager globalPermissionManager;
    private final PermissionAOService permissionAOService;
    private final Logger log = Logger.getLogger(getClass());

    public TempoPermissionMigrateManagerImpl(GlobalPermissionManager globalPermissionManager,
                                             PermissionAOService permissionAOService) {
        super();
        this.globalPermissionManager = globalPermissionManager;
        this.permissionAOService = permissionAOService;
    }

    @Override
    public void migrateTempoPermissionToGlobalPermission(String permissionKeyToMigrate, String newGlobalPermission, boolean addJiraAdmins) {
        // Keys each global permission type by its string key, so the string argument
        // newGlobalPermission can be resolved to a type further down.
        Collection<GlobalPermissionType> globalPermissions = globalPermissionManager.getAllGlobalPermissions();
        Map<String, GlobalPermissionType> permissionTypes = Maps.newHashMap();
        for (GlobalPermissionType type : globalPermissions) {
            permissionTypes.put(type.getGlobalPermissionKey().getKey(), type);
        }
        // A HashSet keeps each group name once, so a name the store returns twice leads to a
        // single addPermission call.
        Collection<String> groupNames = Sets.newHashSet();
        groupNames.addAll(permissionAOService.getGroupNamesForPermission(permissionKeyToMigrate));

        // Runs after the old groups are read, so admin groups are granted here and are not taken
        // from the old permission's list.
        if (addJiraAdmins) {
            grantPermissionToJiraAdminGroups(newGlobalPermission);
        }

        GlobalPermissionType type = permissionTypes.get(newGlobalPermission);
        for (String groupName: groupNames) {
            log.info("Migrating " + permissionKeyToMigrate + " to Global permission " + newGlobalPermission + " for group: " + groupName);
            globalPermissionManager.addPermission(type, groupName);
        }
        // Only after every group has been added is the old permission emptied, by storing an empty
        // Vector as its group list.
        permissionAOService.updateGroupNamesForPermission(permissionKeyToMigrate, new Vector<String>());
        log.info("Groups unassigned from previous permission. Migration finished.");
    }

    @Override
    public void grantPermissionToJiraAdminGroups(String permissionKeyToGrant) {

        Option<GlobalPermissionType> type = globalPermissionManager.getGlobalPermission(permissionKeyToGrant);

        // The grant runs only when the key resolves to a defined Option. An unknown key changes
        // nothing and only logs a warning.
        if (type != null && type.isDefined()) {
            Collection<String> groupNames = Sets.newHashSet();
            // Every group with the Administer global permission gets the new permission. The names
            // are copied into a set first, so each group is granted once.
            groupNames.addAll(globalPermissionManager.getGroupNamesWithPermission(GlobalPermissionKey.ADMINISTER));

            for (String groupName: groupNames) {
                log.info("Granting " + permissionKeyToGrant + " to group: " + groupName);
                globalPermissionManager.addPermission(type.get(), groupName);
            }
        } else {
            log.warn("The permission to grant does not exist.");
        }
    }
}
