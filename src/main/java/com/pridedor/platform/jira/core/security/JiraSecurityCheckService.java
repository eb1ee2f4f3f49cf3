/*
 * Runs two independent checks. Each returns a new error collection that is empty on success and
 * holds one translated message on failure. validateLicense asks the license service whether any
 * Tempo product has a valid license. validateTempoAdminPermission asks the permission manager
 * whether the authenticated user holds the global Tempo administrator permission. Neither method
 * throws on failure, so callers must inspect the returned collection.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.security.SecurityCheckService;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class JiraSecurityCheckService implements SecurityCheckService {
    private final TempoCoreLicenseService tempoCoreLicenseService;
    private final TempoPermissionManager tempoPermissionManager;
    private final UserAuthenticationContext authenticationContext;
    private final I18nResources i18nResources;

    public JiraSecurityCheckService(final TempoCoreLicenseService tempoCoreLicenseService, final TempoPermissionManager tempoPermissionManager, final UserAuthenticationContext authenticationContext, final I18nResources i18nResources) {
        this.tempoCoreLicenseService = tempoCoreLicenseService;
        this.tempoPermissionManager = tempoPermissionManager;
        this.authenticationContext = authenticationContext;
        this.i18nResources = i18nResources;
    }

    /**
     * The error is stored under the key license, so callers can tell it apart from the permission
     * failure, which validateTempoAdminPermission stores under the key permission.
     */
    public ErrorCollection validateLicense() {
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        if (!this.tempoCoreLicenseService.hasAnyTempoProductValidLicense()) {
            errorCollection.addError("license", this.i18nResources.getText("tempo-core.error.no.license"));
        }
        return errorCollection;
    }

    public ErrorCollection validateTempoAdminPermission() {
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        // The authenticated user is read on every call, so the result depends on who is logged in
        // when the check runs, not when the service was built.
        if (!this.tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR", this.authenticationContext.getAuthenticatedUser())) {
            errorCollection.addError("permission", this.i18nResources.getText("tempo-core.work.attribute.error.permission.missing.tempo.admin"));
        }
        return errorCollection;
    }
}
