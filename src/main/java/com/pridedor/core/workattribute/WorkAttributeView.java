/*
 * Admin page action for work attribute configuration. The constructor passes the permission,
 * access and user context services to the TempoAdminFunction base and requires the page's web
 * resource bundle. The two overrides return the web item key and the i18n key of the page title.
 */
package com.pridedor.core.workattribute;

import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class WorkAttributeView extends TempoAdminFunction {
    public WorkAttributeView(PageBuilderService pageBuilderService, TempoPermissionManager tempoPermissionManager,
                             TempoAccessService licenseService, UserAuthenticationContext userAuthenticationContext) {

        super(tempoPermissionManager, licenseService, userAuthenticationContext);
        // Requested in the constructor, so the bundle is added for each instance of this action
        // before any of its methods run.
        pageBuilderService.assembler().resources().requireWebResource("com.pridedor.tempo-core:tempo-work-attributes-resources");
    }

    @Override
    public String getWebItem() {
        return "tempo_work_attributes_config";
    }

    @Override
    public String getWebItemName() {
        // An i18n key, not display text; it is resolved to the title elsewhere.
        return "tempo-core.work.attribute.config.title";
    }

}
