// Stand-in for Jira's com.atlassian.jira.scheme.SchemeManagerFactory.
package com.atlassian.jira.scheme;

public interface SchemeManagerFactory {
    String PERMISSION_SCHEME_MANAGER = "PermissionScheme";

    SchemeManager getSchemeManager(String schemeType);
}
