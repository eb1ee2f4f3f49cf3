/*
 * Reports the user logged in to Jira's authentication context as a TempoUser, either as a nullable
 * value or wrapped in a Guava Optional.
 */
package com.pridedor.platform.jira.user;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.google.common.base.Optional;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class JiraUserAuthenticationContext implements UserAuthenticationContext {

    private final JiraAuthenticationContext jiraAuthenticationContext;

    public JiraUserAuthenticationContext(JiraAuthenticationContext jiraAuthenticationContext) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public TempoUser getAuthenticatedUser() {
        // An anonymous request gives null here, because toTempoUser maps a null user to null.
        return JiraUserUtils.toTempoUser(jiraAuthenticationContext.getLoggedInUser());
    }

    @Override
    public Optional<TempoUser> findAuthenticatedUser() {
        // Guava's fromNullable turns that null into Optional.absent().
        return Optional.fromNullable(getAuthenticatedUser());
    }
}
