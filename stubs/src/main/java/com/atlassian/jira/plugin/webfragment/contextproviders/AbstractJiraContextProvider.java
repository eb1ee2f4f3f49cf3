// Stand-in for Jira's com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider: a context
// provider given the context's user and JiraHelper ("user" and "helper").
package com.atlassian.jira.plugin.webfragment.contextproviders;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.web.ContextProvider;

import java.util.Map;

public abstract class AbstractJiraContextProvider implements ContextProvider {
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getContextMap(Map<String, Object> context) {
        return getContextMap((ApplicationUser) context.get("user"), (JiraHelper) context.get("helper"));
    }

    public abstract Map getContextMap(ApplicationUser user, JiraHelper jiraHelper);
}
