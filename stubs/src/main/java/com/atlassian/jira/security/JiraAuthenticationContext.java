// Stand-in for Jira's com.atlassian.jira.security.JiraAuthenticationContext: the user of the current request.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.util.Locale;

public interface JiraAuthenticationContext {
    ApplicationUser getLoggedInUser();

    /** The logged-in user (the older name). */
    default ApplicationUser getUser() {
        return getLoggedInUser();
    }

    boolean isLoggedInUser();

    Locale getLocale();

    I18nHelper getI18nHelper();
}
