/*
 * Adapts a Jira ApplicationUser to the platform's TempoUser. Name and email getters pass straight
 * to the wrapped user, the locale comes from Jira's LocaleManager, and identity is defined by the
 * user key alone.
 */
package com.pridedor.platform.jira.user;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Locale;
import java.util.Objects;

public class JiraTempoUser implements TempoUser {

    private final ApplicationUser applicationUser;

    public JiraTempoUser(ApplicationUser applicationUser) {
        this.applicationUser = applicationUser;
    }

    public ApplicationUser getApplicationUser() {
        return applicationUser;
    }

    @Override
    public String getKey() {
        return applicationUser.getKey();
    }

    @Override
    public String getUsername() {
        return applicationUser.getUsername();
    }

    @Override
    public String getDisplayName() {
        return applicationUser.getDisplayName();
    }

    @Override
    public String getEmail() {
        return applicationUser.getEmailAddress();
    }

    @Override
    public Locale getLocale() {
        // The LocaleManager is fetched through ComponentAccessor on every call rather than
        // injected, so Jira's components must be reachable when this runs.
        return ComponentAccessor.getComponent(LocaleManager.class).getLocaleFor(applicationUser);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares keys alone and accepts any TempoUser implementation, so two wrappers
        // with the same key are equal; hashCode uses the same key so the two methods agree.
        return o instanceof TempoUser && Objects.equals(getKey(), ((TempoUser) o).getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey());
    }

    @Override
    public String toString() {
        return getKey();
    }
}
