package com.pridedor.core.permission.api;

import com.pridedor.platform.api.user.TempoUser;

public interface TempoPermissionManager {

    /**
     * @param globalPermissionKey a host global permission key, such as ADMINISTER or GLOBAL_TEMPO_ADMINISTRATOR
     * @return false for a null user
     */
    boolean hasUserGlobalPermission(String globalPermissionKey, TempoUser user);
}
