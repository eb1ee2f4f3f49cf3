/*
 * Upgrade step 8 moves holders of the permission key "tempo.core.manage" to the global permission
 * GLOBAL_TEMPO_ADMINISTRATOR. All the work is done by TempoPermissionMigrateManager.
 */
package com.pridedor.core.upgrade;

import com.atlassian.sal.api.message.Message;
import com.pridedor.core.permission.migrate.TempoPermissionMigrateManager;

import java.util.Collection;

public class UpgradeTask08MigrateTempoAdminToGlobalPermission extends UpgradeCore {

    private final TempoPermissionMigrateManager tempoPermissionMigrateManager;

    public UpgradeTask08MigrateTempoAdminToGlobalPermission(TempoPermissionMigrateManager tempoPermissionMigrateManager) {
        this.tempoPermissionMigrateManager = tempoPermissionMigrateManager;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 8;
    }

    @Override
    public String getShortDescription() {
        return "Migrate Tempo Administrator to custom pluggable JIRA permissions";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();
        migrateGlobalPermissionToJIRA();

        return null;
    }

    private void migrateGlobalPermissionToJIRA() {
        String permissionKeyToMigrate = "tempo.core.manage";
        String newGlobalPermission = "GLOBAL_TEMPO_ADMINISTRATOR";

        // The old key, the new global permission key and the flag true are passed to the manager
        // as they are; what the flag does is decided by the manager.
        tempoPermissionMigrateManager.migrateTempoPermissionToGlobalPermission(permissionKeyToMigrate, newGlobalPermission, true);

    }
}
