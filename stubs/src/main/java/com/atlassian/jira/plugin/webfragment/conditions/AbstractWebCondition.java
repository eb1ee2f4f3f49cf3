// Stand-in for Jira's com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition: a web-fragment condition
// decided from the context's user and JiraHelper ("user" and "helper").
package com.atlassian.jira.plugin.webfragment.conditions;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

public abstract class AbstractWebCondition implements Condition {
    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        return shouldDisplay((ApplicationUser) context.get("user"), (JiraHelper) context.get("helper"));
    }

    public abstract boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper);
}
