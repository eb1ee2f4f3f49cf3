// Stand-in for Jira's com.atlassian.jira.bc.favourites.FavouritesService.
package com.atlassian.jira.bc.favourites;

import com.atlassian.jira.sharing.SharedEntity;
import com.atlassian.jira.user.ApplicationUser;

public interface FavouritesService {
    boolean isFavourite(ApplicationUser user, SharedEntity entity);
}
