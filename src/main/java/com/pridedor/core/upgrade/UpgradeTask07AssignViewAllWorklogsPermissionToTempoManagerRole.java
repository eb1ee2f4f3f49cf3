/*
 * Grants the PROJECT_VIEW_ALL_WORKLOGS permission in every permission scheme to the project role
 * whose id the core configuration gives as the project manager role. If that id resolves to no
 * role, no scheme is changed, but the finish message is still logged.
 */
package com.pridedor.core.upgrade;

import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.scheme.SchemeManagerFactory;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.sal.api.message.Message;
import com.pridedor.core.config.api.TempoCoreConfig;

import java.util.Collection;
import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;

public class UpgradeTask07AssignViewAllWorklogsPermissionToTempoManagerRole extends UpgradeCore {

    private final SchemeManagerFactory schemeManagerFactory;
    private final ProjectRoleManager projectRoleManager;
    private final TempoCoreConfig tempoCoreConfig;

    public UpgradeTask07AssignViewAllWorklogsPermissionToTempoManagerRole(SchemeManagerFactory schemeManagerFactory, ProjectRoleManager projectRoleManager, TempoCoreConfig tempoCoreConfig) {
        this.schemeManagerFactory = schemeManagerFactory;
        this.projectRoleManager = projectRoleManager;
        this.tempoCoreConfig = tempoCoreConfig;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 7;
    }

    @Override
    public String getShortDescription() {
        return "Migrate Tempo Manager Role to 'View All Worklogs' project permission";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();
        migrateProjectRoleToProjectPermission();

        return null;
    }

    protected void migrateProjectRoleToProjectPermission() {
        Long roleId = tempoCoreConfig.getTempoProjectManagerRoleId();
        ProjectRole role = projectRoleManager.getProjectRole(roleId);

        // With no role found, the method skips straight to the final log line.
        if (role != null) {
            log.info("Role used as Tempo Manager role: '" + role.getName()  + "'");

            // The key "PermissionScheme" picks the scheme manager for permission schemes.
            SchemeManager permissionSchemeManager = schemeManagerFactory.getSchemeManager("PermissionScheme");
            List<Scheme> schemes = permissionSchemeManager.getSchemeObjects();

            for (Scheme scheme: schemes) {
                log.info("Adding permission to scheme: '" + scheme.getName()  + "'");
                // The new entry has no id yet. Its type is projectrole, its parameter is the role
                // id as text, its permission key is PROJECT_VIEW_ALL_WORKLOGS, it has no template,
                // and it belongs to this scheme.
                SchemeEntity entity = new SchemeEntity(null, "projectrole", roleId.toString(),
                        "PROJECT_VIEW_ALL_WORKLOGS", null, scheme.getId());

                try {
                    // The scheme is looked up again by its id to get the form that
                    // createSchemeEntity takes.
                    permissionSchemeManager.createSchemeEntity(permissionSchemeManager.getScheme(scheme.getId()), entity);
                } catch (GenericEntityException e) {
                    // The checked exception is rethrown as unchecked, which ends the loop; schemes
                    // handled before the failure keep their new entry.
                    throw new RuntimeException(e);
                }
            }
        }
        log.info("Migration from Tempo Manager to project permission finished.");
    }
}
