// Stand-in for Jira's user preferences: each user's extended preferences in memory.
package standin;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preferences live only in this object's memory, unlike Jira, which stores them in its database.
 */
public class MemoryUserPreferencesManager implements UserPreferencesManager {
    private final Map<String, Map<String, String>> preferences = new ConcurrentHashMap<>();

    @Override
    public ExtendedPreferences getExtendedPreferences(ApplicationUser user) {
        Map<String, String> values = user == null ? new ConcurrentHashMap<>()
                : preferences.computeIfAbsent(user.getKey(), key -> new ConcurrentHashMap<>());
        return new ExtendedPreferences() {
            @Override
            public String getText(String key) {
                return values.get(key);
            }

            @Override
            public String getString(String key) {
                return values.get(key);
            }

            @Override
            public void setText(String key, String value) {
                values.put(key, value);
            }
        };
    }
}
