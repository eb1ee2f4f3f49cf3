/*
 * Applies the GLOBAL_TEMPO_ADMINISTRATOR global permission to the request's authenticated user.
 * The result is given either as a boolean or as a PermissionException thrown with reason
 * FORBIDDEN.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.permission.PermissionException;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.permission.api.UserPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class JiraUserPermissionManager implements UserPermissionManager {

    static final String TEMPO_ADMINISTRATOR = "GLOBAL_TEMPO_ADMINISTRATOR";
    /**
     * This is an i18n key, not message text, and it is handed to PermissionException unchanged.
     */
    private static final String NOT_TEMPO_ADMIN_KEY = "tempo-core.work.attribute.error.permission.missing.tempo.admin";

    private final UserAuthenticationContext userAuthenticationContext;
    private final TempoPermissionManager tempoPermissionManager;

    public JiraUserPermissionManager(UserAuthenticationContext userAuthenticationContext,
                                     TempoPermissionManager tempoPermissionManager) {
        this.userAuthenticationContext = userAuthenticationContext;
        this.tempoPermissionManager = tempoPermissionManager;
    }

    @Override
    public boolean isTempoAdmin() {
        // An anonymous request gives a null user, which hasUserGlobalPermission answers with
        // false.
        return tempoPermissionManager.hasUserGlobalPermission(TEMPO_ADMINISTRATOR, userAuthenticationContext.getAuthenticatedUser());
    }

    @Override
    public void throwNotTempoAdmin() {
        // Returns normally for an administrator, so callers can place it as a guard before
        // admin-only work.
        if (!isTempoAdmin()) {
            throw new PermissionException(NOT_TEMPO_ADMIN_KEY, ErrorCollection.Reason.FORBIDDEN);
        }
    }
}
