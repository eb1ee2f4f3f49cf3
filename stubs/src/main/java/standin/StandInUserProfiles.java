// Stand-in Jira: the users' time zones (from the instance data, else the JVM's) and avatar URLs (under the
// instance's base URL).
package standin;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.timezone.TimeZoneManager;
import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

public class StandInUserProfiles implements TimeZoneManager, AvatarService {
    private final JiraData data;

    StandInUserProfiles(JiraData data) {
        this.data = data;
    }

    @Override
    public TimeZone getTimeZoneforUser(ApplicationUser user) {
        String timeZone = user instanceof StandInUser ? ((StandInUser) user).data().timeZone : null;
        // Lacking a user zone, the stub uses the JVM's zone, while Jira falls back to the
        // instance's default time zone.
        return timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();
    }

    @Override
    public URI getAvatarUrlNoPermCheck(ApplicationUser user, Avatar.Size size) {
        return URI.create(data.baseUrl + "/secure/useravatar?size=" + size.name().toLowerCase(Locale.ROOT)
                + "&ownerId=" + URLEncoder.encode(user.getKey(), StandardCharsets.UTF_8));
    }
}
