/*
 * Backs the admin page for planning-time settings. Its constructor asks the page builder to
 * include the planning-time configuration web resource, and its getters read two flags from the
 * global configuration service.
 */
package com.pridedor.core.planningtime;

import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class PlanningTimeView extends TempoAdminFunction {
    
    private final GlobalConfigurationService globalConfigurationService;
    
    public PlanningTimeView(PageBuilderService pageBuilderService,
                            TempoPermissionManager tempoPermissionManager,
                            TempoAccessService tempoAccessService,
                            UserAuthenticationContext authenticationContext,
                            GlobalConfigurationService globalConfigurationService) {
        super(tempoPermissionManager, tempoAccessService, authenticationContext);
        this.globalConfigurationService = globalConfigurationService;

        // Runs in the constructor, so the web resource is requested for the page while the action
        // is being built.
        pageBuilderService.assembler()
                .resources()
                .requireWebResource("com.pridedor.tempo-core:tempo-planning-time-configuration-resources");
    }

    @Override
    public String getWebItem() {
        // Web item key that this admin function reports for itself.
        return "tempo_planning_time_config";
    }

    @Override
    public String getWebItemName() {
        return "tempo.admin.config.planning.time";
    }

    /**
     * Reads the setting from the service on each call, so the page shows the current stored value
     * rather than one taken at construction.
     */
    public boolean getPlanningStartAndEndTimeEnabled() {
        return globalConfigurationService.isPlanningStartAndEndTimesEnabled();
    }

    public boolean isPlanApprovalEnabled() {
        return globalConfigurationService.isPlanApprovalEnabled();
    }
}
