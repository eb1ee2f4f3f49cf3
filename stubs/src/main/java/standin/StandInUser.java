// Stand-in Jira: a user of the instance data.
package standin;

import com.atlassian.jira.user.ApplicationUser;

public class StandInUser implements ApplicationUser {
    private final JiraData.User data;

    StandInUser(JiraData.User data) {
        this.data = data;
    }

    JiraData.User data() {
        return data;
    }

    @Override
    public String getKey() {
        return data.key;
    }

    @Override
    public String getUsername() {
        return data.name;
    }

    @Override
    public String getName() {
        return data.name;
    }

    @Override
    public String getDisplayName() {
        return data.displayName;
    }

    @Override
    public String getEmailAddress() {
        return data.email;
    }

    @Override
    public boolean isActive() {
        // Every user counts as active here, whereas Jira reports a deactivated user as inactive.
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationUser && data.key.equals(((ApplicationUser) o).getKey());
    }

    @Override
    public int hashCode() {
        return data.key.hashCode();
    }

    @Override
    public String toString() {
        return data.name;
    }
}
