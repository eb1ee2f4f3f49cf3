// Stand-in for Jira's com.atlassian.jira.user.preferences.ExtendedPreferences.
package com.atlassian.jira.user.preferences;

import com.atlassian.core.AtlassianCoreException;

public interface ExtendedPreferences {
    String getText(String key);

    String getString(String key);

    void setText(String key, String value) throws AtlassianCoreException;
}
