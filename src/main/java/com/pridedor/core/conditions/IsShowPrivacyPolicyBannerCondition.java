/*
 * Shows the privacy policy banner only while it has not been closed, the current user holds the
 * global administrator permission, and analytics tracking is allowed.
 */
package com.pridedor.core.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class IsShowPrivacyPolicyBannerCondition extends AbstractWebCondition{

    private final TempoCoreConfig coreConfig;
    private final TempoPermissionManager tempoPermissionManager;
    private final TempoAnalyticsService tempoAnalyticsService;
    private final UserAuthenticationContext authContext;

    public IsShowPrivacyPolicyBannerCondition(TempoCoreConfig coreConfig, TempoPermissionManager tempoPermissionManager,
                                              TempoAnalyticsService tempoAnalyticsService, UserAuthenticationContext authContext) {
        this.coreConfig = coreConfig;
        this.tempoAnalyticsService = tempoAnalyticsService;
        this.tempoPermissionManager = tempoPermissionManager;
        this.authContext = authContext;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // The checks short-circuit from left to right, so the permission and tracking services are
        // queried only while the banner is still open. The user comes from the authentication
        // context rather than the applicationUser argument, and orNull passes null when no one is
        // logged in.
        return !coreConfig.isPrivacyPolicyBannerClosed() &&
            tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR", authContext.findAuthenticatedUser().orNull()) &&
            tempoAnalyticsService.canTrack().get();
    }
}
