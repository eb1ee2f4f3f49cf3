package com.pridedor.core.upgrade;

import com.atlassian.sal.api.upgrade.PluginUpgradeTask;

import org.apache.log4j.Logger;

/**
 * An upgrade task of Tempo core: its build number is its minor build number.
 */
public abstract class UpgradeCore implements PluginUpgradeTask {

    protected final Logger log = Logger.getLogger(getClass());

    protected abstract int getMinorBuildNumber();

    @Override
    public int getBuildNumber() {
        return getMinorBuildNumber();
    }

    @Override
    public String getPluginKey() {
        return "com.pridedor.tempo-core";
    }

    protected void logNotification() {
        log.info("Running upgrade task " + getBuildNumber() + ": " + getShortDescription());
    }
}
