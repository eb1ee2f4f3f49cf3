package com.pridedor.core.container.jira;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.util.system.VersionNumber;
import com.pridedor.core.view.api.TempoWebFragments;

/**
 * Shows the Tempo button only when the running Jira version is at least 6.4.12 and some item or
 * panel is registered for the tempo.agile.view.modes location.
 */
public class ShowTempoButtonInJiraAgileCondition extends AbstractWebCondition {

    private final TempoWebFragments tempoWebFragments;
    private final BuildUtilsInfo buildUtilsInfo;
    private static final VersionNumber lowestSupportedJiraVersion = new VersionNumber("6.4.12");

    public ShowTempoButtonInJiraAgileCondition(TempoWebFragments tempoWebFragments,
                                               BuildUtilsInfo buildUtilsInfo) {
        this.tempoWebFragments = tempoWebFragments;
        this.buildUtilsInfo = buildUtilsInfo;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        // The version string is parsed on every call; 7.0.0 passes the check, while 6.4.11 fails
        // it and returns false without querying the web fragments.
        VersionNumber runningVersion = new VersionNumber(buildUtilsInfo.getVersion());

        boolean runningVersionIsLowestSupportedVersionOrHigher = runningVersion.isGreaterThanOrEquals(lowestSupportedJiraVersion);

        return runningVersionIsLowestSupportedVersionOrHigher && tempoWebFragments.hasAnyItemsOrPanels("tempo.agile.view.modes");
    }
}
