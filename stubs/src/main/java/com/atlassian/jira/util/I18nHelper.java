// Stand-in for Jira's com.atlassian.jira.util.I18nHelper.
package com.atlassian.jira.util;

import java.util.Locale;

public interface I18nHelper {
    String getText(String key);

    String getText(String key, Object... args);

    Locale getLocale();
}
