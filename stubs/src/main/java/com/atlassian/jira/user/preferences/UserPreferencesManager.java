// Stand-in for Jira's com.atlassian.jira.user.preferences.UserPreferencesManager.
package com.atlassian.jira.user.preferences;

import com.atlassian.jira.user.ApplicationUser;

public interface UserPreferencesManager {
    ExtendedPreferences getExtendedPreferences(ApplicationUser user);
}
