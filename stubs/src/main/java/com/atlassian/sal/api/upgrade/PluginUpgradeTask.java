// Stand-in for SAL's com.atlassian.sal.api.upgrade.PluginUpgradeTask: run once when the plugin's build passes its number.
package com.atlassian.sal.api.upgrade;

import com.atlassian.sal.api.message.Message;

import java.util.Collection;

public interface PluginUpgradeTask {
    int getBuildNumber();

    String getShortDescription();

    Collection<Message> doUpgrade() throws Exception;

    String getPluginKey();
}
