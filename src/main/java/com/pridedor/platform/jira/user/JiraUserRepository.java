/*
 * Looks up Jira users by name or by key through UserManager and wraps them as TempoUser. For a key
 * Jira no longer resolves, it can build a placeholder user that holds only the key.
 */
package com.pridedor.platform.jira.user;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;

public class JiraUserRepository implements UserRepository {

    private final UserManager userManager;

    public JiraUserRepository(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public TempoUser getUserByName(String username) {
        // Both lookups give null for an unknown user, by way of toTempoUser.
        return JiraUserUtils.toTempoUser(userManager.getUserByName(username));
    }

    @Override
    public TempoUser getUserByKey(String userKey) {
        return JiraUserUtils.toTempoUser(userManager.getUserByKey(userKey));
    }

    @Override
    public TempoUser getUserByKeyEvenWhenUnknown(String userKey) {
        TempoUser user = getUserByKey(userKey);
        // An unresolved key such as "u123" yields a user whose key, username, name and display
        // name are all "u123", with a null email and inactive status.
        return user != null ? user : new JiraTempoUser(new UnknownUser(userKey));
    }

    /**
     * A user the host no longer knows: only its key.
     */
    private static final class UnknownUser implements ApplicationUser {
        /**
         * This key is the only state; every name getter returns it.
         */
        private final String key;

        private UnknownUser(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getUsername() {
            return key;
        }

        @Override
        public String getName() {
            return key;
        }

        @Override
        public String getDisplayName() {
            return key;
        }

        @Override
        public String getEmailAddress() {
            return null;
        }

        @Override
        public boolean isActive() {
            return false;
        }
    }
}
