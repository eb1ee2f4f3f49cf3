/*
 * Looks texts up through the I18nHelper of the current authentication context, so both texts and
 * locale follow the logged-in user's language.
 */
package com.pridedor.platform.jira.i18n;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.pridedor.platform.api.i18n.I18nResources;

import java.util.Locale;

public class JiraI18nResources implements I18nResources {

    private final JiraAuthenticationContext jiraAuthenticationContext;

    public JiraI18nResources(JiraAuthenticationContext jiraAuthenticationContext) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public String getText(String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    @Override
    public String getText(String key, Object... args) {
        // A null args array, as from getText(key, (Object[]) null), takes the no-argument lookup
        // instead of passing null to the helper.
        return args == null ? getText(key) : jiraAuthenticationContext.getI18nHelper().getText(key, args);
    }

    @Override
    public Locale getLocale() {
        return jiraAuthenticationContext.getLocale();
    }
}
