/*
 * Decides product access for TIMESHEETS, PLANNER and BUDGETS from two facts: a user is present,
 * and that product's plugin key is licensed. Overloads without a user use the request's
 * authenticated user, and the others use the user they are given. No per-user permission is
 * consulted, so any non-null user of a licensed product gets access.
 */
package com.pridedor.platform.jira.core.security;

import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class JiraTempoAccessService implements TempoAccessService {

    private final TempoCoreLicenseService tempoCoreLicenseService;
    private final UserAuthenticationContext userAuthenticationContext;

    public JiraTempoAccessService(TempoCoreLicenseService tempoCoreLicenseService,
                                  UserAuthenticationContext userAuthenticationContext) {
        this.tempoCoreLicenseService = tempoCoreLicenseService;
        this.userAuthenticationContext = userAuthenticationContext;
    }

    @Override
    public boolean hasAnyTempoProductAccess() {
        // Each product check reads the authenticated user again, and with no user all three checks
        // are false.
        return hasTimesheetsAccess() || hasPlannerAccess() || hasBudgetsAccess();
    }

    @Override
    public boolean hasAnyTempoProductAccess(TempoUser user) {
        return hasAccess(user, PluginKey.TIMESHEETS) || hasAccess(user, PluginKey.PLANNER) || hasAccess(user, PluginKey.BUDGETS);
    }

    @Override
    public boolean hasTimesheetsAccess() {
        return hasAccess(PluginKey.TIMESHEETS);
    }

    @Override
    public boolean hasPlannerAccess() {
        return hasAccess(PluginKey.PLANNER);
    }

    @Override
    public boolean hasBudgetsAccess() {
        return hasAccess(PluginKey.BUDGETS);
    }

    @Override
    public boolean hasTimesheetsAccess(TempoUser user) {
        return hasAccess(user, PluginKey.TIMESHEETS);
    }

    @Override
    public boolean hasPlannerAccess(TempoUser user) {
        return hasAccess(user, PluginKey.PLANNER);
    }

    @Override
    public boolean hasBudgetsAccess(TempoUser user) {
        return hasAccess(user, PluginKey.BUDGETS);
    }

    private boolean hasAccess(String pluginKey) {
        // An anonymous request gives a null user and therefore no access, whatever the licence
        // says.
        return hasAccess(userAuthenticationContext.getAuthenticatedUser(), pluginKey);
    }

    private boolean hasAccess(TempoUser user, String pluginKey) {
        // The user is tested first, so the licence is never read for a null user.
        return user != null && tempoCoreLicenseService.isPluginLicensed(pluginKey);
    }
}
