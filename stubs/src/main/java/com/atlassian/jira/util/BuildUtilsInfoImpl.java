// Stand-in for Jira's com.atlassian.jira.util.BuildUtilsInfoImpl: the host's version, as the stand-in host knows it.
package com.atlassian.jira.util;

import com.atlassian.jira.component.ComponentAccessor;

public class BuildUtilsInfoImpl implements BuildUtilsInfo {
    private static BuildUtilsInfo host() {
        return ComponentAccessor.getComponent(BuildUtilsInfo.class);
    }

    @Override
    public String getVersion() {
        return host().getVersion();
    }

    @Override
    public int[] getVersionNumbers() {
        return host().getVersionNumbers();
    }

    @Override
    public String getBuildInformation() {
        return host().getBuildInformation();
    }
}
