// Stand-in for Jira's com.atlassian.jira.bc.license.JiraLicenseService.
package com.atlassian.jira.bc.license;

import com.atlassian.jira.license.LicenseDetails;

public interface JiraLicenseService {
    Iterable<LicenseDetails> getLicenses();
}
