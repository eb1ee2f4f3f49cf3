/*
 * Backs an admin function for analytics settings. The constructor requests the analytics
 * configuration web resource. The two overrides supply the web item key and its title key.
 * isTempoAnalyticsEnabled reports whether the analytics service currently allows tracking.
 */
package com.pridedor.core.analytics.admin;

import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class AnalyticsAction extends TempoAdminFunction
{
    private final TempoAnalyticsService analyticsService;

    public AnalyticsAction(
            PageBuilderService pageBuilderService,
            TempoPermissionManager tempoPermissionManager,
            TempoAccessService tempoAccessService,
            TempoAnalyticsService analyticsService,
            UserAuthenticationContext authenticationContext)
    {
        super(tempoPermissionManager, tempoAccessService, authenticationContext);
        this.analyticsService = analyticsService;
        // This runs on every construction, so the analytics config resource is requested whenever
        // this action is created.
        pageBuilderService.assembler().resources().requireWebResource("com.pridedor.tempo-core:tempo-analytics-config");
    }

    @Override
    public String getWebItem()
    {
        return "tempo_analytics_config";
    }

    @Override
    public String getWebItemName()
    {
        return "tempo-core.admin.analytics.title";
    }

    public boolean isTempoAnalyticsEnabled()
    {
        // Unwraps the outcome with get(). With the service implementation in this document, the
        // value is the configured analytics-enabled flag.
        return analyticsService.canTrack().get();
    }
}
