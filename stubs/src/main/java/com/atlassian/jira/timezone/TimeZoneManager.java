// Stand-in for Jira's com.atlassian.jira.timezone.TimeZoneManager.
package com.atlassian.jira.timezone;

import com.atlassian.jira.user.ApplicationUser;

import java.util.TimeZone;

public interface TimeZoneManager {
    TimeZone getTimeZoneforUser(ApplicationUser user);
}
