/*
 * URL-reading condition that tests whether the running Jira version is at least the one given in
 * the "version" init parameter. init parses that parameter into three integers and builds a query
 * key from it. addToUrl writes the comparison result under that key, and shouldDisplay reads it
 * back, so init must run before the other two.
 */
package com.pridedor.core.conditions;

import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.plugin.webresource.url.UrlBuilder;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IsJiraVersionGTEUrlReadingCondition implements UrlReadingCondition {

    private static final int NUMBER_OF_VERSION_PARTS = 3;

    private final BuildUtilsInfo buildUtilsInfo;
    /**
     * Holds zeros until init parses the configured version.
     */
    private int[] requiredVersion;
    /**
     * Includes the raw version text, so conditions configured with different versions use distinct
     * parameters.
     */
    private String QUERY_PARAM_KEY;

    public IsJiraVersionGTEUrlReadingCondition(BuildUtilsInfo buildUtilsInfo) {
        this.buildUtilsInfo = buildUtilsInfo;
        requiredVersion = new int[NUMBER_OF_VERSION_PARTS];
    }

    private int getComparableVersionNumber(int major, int minor, int micro) {
        // Packs the parts into one number for comparison; for example, 7.13.2 gives 71302.
        // Ordering holds only while the minor and micro parts stay below 100.
        return 10000 * major + 100 * minor + micro;
    }

    private boolean isJiraGreaterThanOrEqualTo(int jiraMajorVersion, int jiraMinorVersion, int jiraMicroVersion) {
        int[] runningVersion = buildUtilsInfo.getVersionNumbers();
        return getComparableVersionNumber(runningVersion[0], runningVersion[1], runningVersion[2]) >= getComparableVersionNumber(jiraMajorVersion, jiraMinorVersion, jiraMicroVersion);
    }

    private int[] parseVersionNumber(String versionString) throws PluginParseException {
        // Splits on a literal dot. 8.5 yields two parts and is rejected here, and 8.x.1 is
        // rejected in the loop below.
        String[] versionPartStrings = versionString.split("\\.");
        if (versionPartStrings.length != NUMBER_OF_VERSION_PARTS) {
            throw new PluginParseException(String.format("Unable to parse version string %s. Expected three values seperated by '.'", versionString));
        }
        int[] version = new int[NUMBER_OF_VERSION_PARTS];
        for (int i=0; i< versionPartStrings.length; i++ ) {
            String versionPartString = versionPartStrings[i];
            Integer versionPart;
            try {
                versionPart = Integer.valueOf(versionPartString);
            } catch (NumberFormatException e) {
                throw new PluginParseException(String.format("Unable to parse version string %s. Expected integer but got %s", versionString, versionPartString));
            }
            version[i] = versionPart;
        }
        return version;
    }

    private String getQueryParamKey(String versionString) {
        return String.format("tempo_is_jira_version_equal_or_greater_than_%s", versionString);
    }

    @Override
    public void init(Map<String, String> params) throws PluginParseException {
        String versionString = params.get("version");
        QUERY_PARAM_KEY = getQueryParamKey(versionString);

        if (StringUtils.isEmpty(versionString)) {
            throw new PluginParseException("Required param 'version' missing or empty");
        }
        requiredVersion = parseVersionNumber(params.get("version"));
    }

    @Override
    public void addToUrl(UrlBuilder urlBuilder) {
        urlBuilder.addToQueryString(QUERY_PARAM_KEY, String.valueOf(isConditionMet()));
    }

    @Override
    public boolean shouldDisplay(QueryParams queryParams) {
        // Returns false when the parameter is absent, since Boolean.valueOf(null) is false.
        return Boolean.valueOf(queryParams.get(QUERY_PARAM_KEY));
    }

    public boolean isConditionMet() {
        // Compares on every call, reading the running version from BuildUtilsInfo each time.
        return isJiraGreaterThanOrEqualTo(requiredVersion[0], requiredVersion[1], requiredVersion[2]);
    }
}
