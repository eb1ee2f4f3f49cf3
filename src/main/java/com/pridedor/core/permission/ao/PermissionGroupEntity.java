/*
 * Active Objects entity for the PERMISSION_GROUP table, holding one row per permission key and
 * group name pair.
 */
package com.pridedor.core.permission.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

@Table("PERMISSION_GROUP")
public interface PermissionGroupEntity extends Entity {

    @NotNull
    String getPermissionKey();

    void setPermissionKey(String permissionKey);

    @NotNull
    String getGroupName();

    void setGroupName(String groupName);
}
