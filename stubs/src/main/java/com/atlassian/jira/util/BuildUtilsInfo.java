// Stand-in for Jira's com.atlassian.jira.util.BuildUtilsInfo: the host's version.
package com.atlassian.jira.util;

public interface BuildUtilsInfo {
    String getVersion();

    int[] getVersionNumbers();

    String getBuildInformation();
}
