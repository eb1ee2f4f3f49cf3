/*
 * Converts between Jira ApplicationUsers and their TempoUser wrappers, mapping null to null.
 */
package com.pridedor.platform.jira.user;

import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.platform.api.user.TempoUser;

public final class JiraUserUtils {

    private JiraUserUtils() {
    }

    public static TempoUser toTempoUser(ApplicationUser applicationUser) {
        return applicationUser == null ? null : new JiraTempoUser(applicationUser);
    }

    public static ApplicationUser toApplicationUser(TempoUser tempoUser) {
        // Only a JiraTempoUser can be unwrapped; any other TempoUser implementation throws
        // ClassCastException.
        return tempoUser == null ? null : ((JiraTempoUser) tempoUser).getApplicationUser();
    }
}
