/*
 * Serves a JSON POST at /users/search that turns a list of user keys or usernames into detailed
 * user beans. Each entry is resolved by key first and then by username, and unresolved entries are
 * dropped. The rest get their time zone, locale and avatar URLs attached, and the beans are
 * returned with HTTP 200 inside a UsersBean, in request order.
 */
package com.pridedor.core.users.v1.rest;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.timezone.TimeZoneManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@Path("/users")
public class UsersResourceP2
{
    private final UserManager userManager;
    private final LocaleManager localeManager;
    private final TimeZoneManager timeZoneManager;
    private final AvatarService avatarService;

    public UsersResourceP2(UserManager userManager, LocaleManager localeManager, TimeZoneManager timeZoneManager, AvatarService avatarService)
    {
        this.userManager = userManager;
        this.localeManager = localeManager;
        this.timeZoneManager = timeZoneManager;
        this.avatarService = avatarService;
    }

    @POST
    @Path("/search")
    public Response searchUsers(SearchBean searchBean)
    {
        // Duplicate entries are not merged, so a user named twice appears twice; an empty list
        // gives 200 with empty results.
        final List<UserBean> userBeans = searchBean.getKeys()
            .stream()
            .map(this::findUserBean)
            .filter(x -> x != null)
            .collect(Collectors.toList());

        return Response.ok(new UsersBean(userBeans)).build();
    }

    private UserBean findUserBean(final String userKeyOrName)
    {
        // Key lookup wins, so a string that is one user's key and another user's username resolves
        // to the key's owner.
        ApplicationUser user = userManager.getUserByKey(userKeyOrName);

        if (user == null)
        {
            user = userManager.getUserByName(userKeyOrName);
        }

        // Returning null instead of throwing lets the stream filter skip unknown entries without
        // failing the whole request.
        if (user == null)
        {
            return null;
        }

        final JiraUserBean jiraUser = new JiraUserBean(
            user.getKey(),
            user.getUsername(),
            user.getDisplayName(),
            user.isActive(),
            getTimeZone(user),
            getLocale(user),
            getAvatarUrls(user)
        );

        return new UserBean(user.getKey(), jiraUser);
    }


    private String getTimeZone(ApplicationUser applicationUser)
    {
        return timeZoneManager.getTimeZoneforUser(applicationUser).getID();
    }

    private String getLocale(ApplicationUser applicationUser)
    {
        return localeManager.getLocaleFor(applicationUser).toString();
    }

    private Map<String, String> getAvatarUrls(ApplicationUser applicationUser)
    {
        // Four sizes go into an unordered HashMap, one entry per distinct pixel size.
        Map<String, String> map = Maps.newHashMap();

        addAvatarUrl(map, applicationUser, Avatar.Size.SMALL);
        addAvatarUrl(map, applicationUser, Avatar.Size.NORMAL);
        addAvatarUrl(map, applicationUser, Avatar.Size.MEDIUM);
        addAvatarUrl(map, applicationUser, Avatar.Size.LARGE);

        return map;
    }

    private void addAvatarUrl(Map<String, String> map, ApplicationUser user, Avatar.Size size)
    {
        map.put(sizeName(size), getAvatarUrl(user, size));
    }

    private String sizeName(Avatar.Size size)
    {
        int px = size.getPixels();
        // The map key comes from the pixel count, e.g. 48 pixels gives "48x48".
        return String.format("%dx%d", px, px);
    }

    private String getAvatarUrl(ApplicationUser applicationUser, Avatar.Size size)
    {
        return avatarService.getAvatarUrlNoPermCheck(applicationUser, size).toString();
    }

}
