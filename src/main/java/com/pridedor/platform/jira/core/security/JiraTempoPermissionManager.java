package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.user.JiraUserUtils;

public class JiraTempoPermissionManager implements TempoPermissionManager {

    private final GlobalPermissionManager globalPermissionManager;

    public JiraTempoPermissionManager(GlobalPermissionManager globalPermissionManager) {
        this.globalPermissionManager = globalPermissionManager;
    }

    @Override
    public boolean hasUserGlobalPermission(String globalPermissionKey, TempoUser user) {
        return user != null
            && globalPermissionManager.hasPermission(GlobalPermissionKey.of(globalPermissionKey), JiraUserUtils.toApplicationUser(user));
    }
}
