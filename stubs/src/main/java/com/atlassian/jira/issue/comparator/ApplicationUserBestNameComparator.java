// Stand-in for Jira's com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator: users by display name,
// then by user name.
package com.atlassian.jira.issue.comparator;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Comparator;

public class ApplicationUserBestNameComparator implements Comparator<ApplicationUser> {
    @Override
    public int compare(ApplicationUser first, ApplicationUser second) {
        return Comparator.comparing(ApplicationUser::getDisplayName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(ApplicationUser::getName).compare(first, second);
    }
}
