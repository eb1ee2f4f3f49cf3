/*
 * Stores which group names are granted each permission key in the PERMISSION_GROUP table, as one
 * PermissionGroupEntity row per key and group pair. Groups are read back by key and replaced as a
 * whole set by key.
 */
package com.pridedor.core.permission.ao;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import net.java.ao.DBParam;
import net.java.ao.Query;

public class PermissionAOServiceImpl implements PermissionAOService {

    /**
     * These column names must match the columns of PermissionGroupEntity's getters, because the
     * queries and DBParams below use them as written.
     */
    private static final String PERMISSION_KEY = "PERMISSION_KEY";
    private static final String GROUP_NAME = "GROUP_NAME";

    private final ActiveObjects ao;

    public PermissionAOServiceImpl(ActiveObjects ao) {
        this.ao = ao;
    }

    @Override
    public Collection<String> getGroupNamesForPermission(String permissionKey) {
        // The query sets no order, so names come back in the database's order, and duplicate rows
        // give duplicate names.
        return Arrays.stream(ao.find(PermissionGroupEntity.class, Query.select().where(PERMISSION_KEY + " = ?", permissionKey)))
            .map(PermissionGroupEntity::getGroupName)
            .collect(Collectors.toList());
    }

    @Override
    public void updateGroupNamesForPermission(String permissionKey, Collection<String> groupNames) {
        // Deleting every row for the key first makes the update a full replacement, so an empty
        // groupNames leaves the key with no groups.
        ao.deleteWithSQL(PermissionGroupEntity.class, PERMISSION_KEY + " = ?", permissionKey);
        // Each name becomes its own row, and a name given twice is stored twice.
        for (String groupName : groupNames) {
            ao.create(PermissionGroupEntity.class, new DBParam(PERMISSION_KEY, permissionKey), new DBParam(GROUP_NAME, groupName));
        }
    }
}
