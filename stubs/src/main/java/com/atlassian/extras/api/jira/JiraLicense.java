// Stand-in for Atlassian extras' com.atlassian.extras.api.jira.JiraLicense.
package com.atlassian.extras.api.jira;

public interface JiraLicense {
    String getSupportEntitlementNumber();

    int getMaximumNumberOfUsers();
}
