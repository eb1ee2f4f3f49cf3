package com.pridedor.core.permission.ao;

import java.util.Collection;

/**
 * The groups granted each legacy Tempo permission (such as tempo.core.manage).
 */
public interface PermissionAOService {

    Collection<String> getGroupNamesForPermission(String permissionKey);

    void updateGroupNamesForPermission(String permissionKey, Collection<String> groupNames);
}
