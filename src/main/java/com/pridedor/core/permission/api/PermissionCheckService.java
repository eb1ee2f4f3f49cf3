package com.pridedor.core.permission.api;

public interface PermissionCheckService {

    /**
     * @param projectPermissionKey a host project permission key, such as WORK_ON_ISSUES or EDIT_OWN_WORKLOGS
     * @return whether the user has the permission in the issue's project; false for an unknown issue or user
     */
    boolean hasIssuePermission(String projectPermissionKey, String issueId, String userKey);
}
