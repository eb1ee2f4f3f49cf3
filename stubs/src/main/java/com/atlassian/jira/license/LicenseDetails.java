// Stand-in for Jira's com.atlassian.jira.license.LicenseDetails.
package com.atlassian.jira.license;

import com.atlassian.extras.api.jira.JiraLicense;

public interface LicenseDetails {
    JiraLicense getJiraLicense();
}
