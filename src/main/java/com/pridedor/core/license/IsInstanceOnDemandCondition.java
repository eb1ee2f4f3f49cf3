/*
 * Shows the web fragment only when the license service reports that the instance is not on-demand,
 * whatever the user or page.
 */
package com.pridedor.core.license;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.license.api.TempoCoreLicenseService;

public class IsInstanceOnDemandCondition extends AbstractWebCondition {

    private final TempoCoreLicenseService tempoCoreLicenseService;

    public IsInstanceOnDemandCondition(TempoCoreLicenseService tempoCoreLicenseService) {
        this.tempoCoreLicenseService = tempoCoreLicenseService;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // The user and helper arguments are ignored, so every user gets the same answer from the
        // license service.
        return !tempoCoreLicenseService.isOnDemand();
    }
}
