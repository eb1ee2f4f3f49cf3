package com.pridedor.core.container.jira;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.platform.jira.user.JiraUserUtils;

/**
 * Controls the Tempo menu: anonymous visitors never see it, and for a logged-in user the license
 * service decides after the Jira user is converted to a Tempo user.
 */
public class ShowTempoMenuCondition extends AbstractWebCondition {

    private final TempoCoreLicenseService tempoCoreLicenseService;

    public ShowTempoMenuCondition(TempoCoreLicenseService tempoCoreLicenseService) {
        this.tempoCoreLicenseService = tempoCoreLicenseService;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        // The null check comes first, so an anonymous user is never converted or passed to the
        // license service.
        return user != null && tempoCoreLicenseService.showTempoMenu(JiraUserUtils.toTempoUser(user));
    }
}
