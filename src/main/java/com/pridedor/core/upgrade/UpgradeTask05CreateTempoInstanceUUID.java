/*
 * Upgrade step 5 delegates to the core configuration's createTempoInstanceUUIDStringIfNull call to
 * set up an instance UUID string, and it reports no messages.
 */
package com.pridedor.core.upgrade;

import com.atlassian.sal.api.message.Message;
import com.pridedor.core.config.api.TempoCoreConfig;

import java.util.Collection;

public class UpgradeTask05CreateTempoInstanceUUID extends UpgradeCore {

    private final TempoCoreConfig tempoCoreConfig;

    public UpgradeTask05CreateTempoInstanceUUID(TempoCoreConfig tempoCoreConfig) {
        this.tempoCoreConfig = tempoCoreConfig;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 5;
    }

    @Override
    public String getShortDescription() {
        return "Create Tempo Instance UUID for Analytics";
    }

    /**
     * Returns null, so the upgrade framework receives no messages from this step.
     */
    public Collection<Message> doUpgrade() throws Exception {
        logNotification();
        doCreateTempoInstanceUUID();

        return null;
    }

    private void doCreateTempoInstanceUUID() {
        // create UUID if not present
        tempoCoreConfig.createTempoInstanceUUIDStringIfNull();
    }

}
