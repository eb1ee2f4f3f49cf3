package com.pridedor.core.container.jira;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.license.api.TempoCoreLicenseService;

/**
 * Shows its web fragment whenever any Tempo product has a valid license, for every user, anonymous
 * ones included.
 */
public class IsTempoCoreLicensedCondition extends AbstractWebCondition {

    private final TempoCoreLicenseService licenseService;

    public IsTempoCoreLicensedCondition(TempoCoreLicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        // The user and helper arguments are ignored; only license state decides.
        return licenseService.hasAnyTempoProductValidLicense();
    }
}
