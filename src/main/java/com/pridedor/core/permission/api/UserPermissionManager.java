package com.pridedor.core.permission.api;

/**
 * Permissions of the current user.
 */
public interface UserPermissionManager {

    boolean isTempoAdmin();

    /**
     * @throws com.pridedor.core.permission.PermissionException when the current user isn't a Tempo administrator
     */
    void throwNotTempoAdmin();
}
