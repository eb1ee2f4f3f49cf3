package com.pridedor.core.permission.api;

import com.pridedor.platform.api.project.TempoProject;
import com.pridedor.platform.api.user.TempoUser;

public interface TempoPermissionManager {

    /**
     * @param globalPermissionKey a host global permission key, such as ADMINISTER or GLOBAL_TEMPO_ADMINISTRATOR
     * @return false for a null user
     */
    boolean hasUserGlobalPermission(String globalPermissionKey, TempoUser user);

    /**
     * @param projectPermissionKey a host project permission key, such as WORK_ON_ISSUES or PROJECT_VIEW_ALL_WORKLOGS
     * @return false for a null user or project
     */
    boolean hasUserProjectPermission(String projectPermissionKey, TempoProject project, TempoUser user);
}
