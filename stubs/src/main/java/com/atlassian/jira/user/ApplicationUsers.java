// Stand-in for Jira's com.atlassian.jira.user.ApplicationUsers: the user of a key, from the host's user manager.
package com.atlassian.jira.user;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.util.UserManager;

public final class ApplicationUsers {
    private ApplicationUsers() {
    }

    public static ApplicationUser byKey(String key) {
        return ComponentAccessor.getComponent(UserManager.class).getUserByKey(key);
    }
}
