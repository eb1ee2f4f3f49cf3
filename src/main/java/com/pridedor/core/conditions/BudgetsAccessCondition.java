/*
 * Web fragment condition that shows its item only when the access service reports budgets access.
 * The user and helper passed in are ignored.
 */
package com.pridedor.core.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.core.permission.api.TempoAccessService;

public class BudgetsAccessCondition extends AbstractWebCondition {

    private final TempoAccessService tempoAccessService;

    public BudgetsAccessCondition(TempoAccessService tempoAccessService) {
        this.tempoAccessService = tempoAccessService;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        return tempoAccessService.hasBudgetsAccess();
    }
}
