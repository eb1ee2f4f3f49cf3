// Stand-in for Jira's com.atlassian.jira.avatar.AvatarService.
package com.atlassian.jira.avatar;

import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;

public interface AvatarService {
    URI getAvatarUrlNoPermCheck(ApplicationUser user, Avatar.Size size);
}
