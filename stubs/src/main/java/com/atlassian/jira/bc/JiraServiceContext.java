// Stand-in for Jira's com.atlassian.jira.bc.JiraServiceContext: the user a service call is made for.
package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;

public interface JiraServiceContext {
    ApplicationUser getLoggedInApplicationUser();
}
