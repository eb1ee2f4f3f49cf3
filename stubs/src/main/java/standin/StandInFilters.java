// Stand-in Jira: the saved filters of the instance data. A user may use the filters they own and those shared with
// one of their groups; a filter is a favourite of the users listed in its favouriteOf. A search matches the names
// that contain its text, sorted by name.
package standin;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.favourites.FavouritesService;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.sharing.SharedEntity;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchResult;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StandInFilters implements SearchRequestService, FavouritesService {
    private final JiraData data;

    StandInFilters(JiraData data) {
        this.data = data;
    }

    private Stream<JiraData.Filter> usable(ApplicationUser user) {
        if (!(user instanceof StandInUser)) {
            return Stream.empty();
        }
        JiraData.User userData = ((StandInUser) user).data();
        return data.filters.stream()
                .filter(filter -> userData.key.equals(filter.owner) || filter.groups.stream().anyMatch(userData.groups::contains));
    }

    @Override
    public SearchRequest getFilter(JiraServiceContext serviceContext, Long filterId) {
        // A filter that is not found or not usable gives null here and adds nothing to the service
        // context's errors, whereas Jira records an error there.
        return usable(serviceContext.getLoggedInApplicationUser())
                .filter(filter -> filterId != null && filter.id == filterId)
                .map(StandInFilter::new)
                .findFirst().orElse(null);
    }

    @Override
    public SharedEntitySearchResult<SearchRequest> search(JiraServiceContext serviceContext, SharedEntitySearchParameters parameters,
            int pagePosition, int pageWidth) {
        ApplicationUser user = serviceContext.getLoggedInApplicationUser();
        String name = parameters.getName() == null ? "" : parameters.getName().toLowerCase(Locale.ROOT);
        return new SharedEntitySearchResult<>(usable(user)
                .filter(filter -> parameters.getFavourite() == null || parameters.getFavourite() == filter.favouriteOf.contains(user.getKey()))
                .filter(filter -> filter.name.toLowerCase(Locale.ROOT).contains(name))
                .sorted(Comparator.comparing(filter -> filter.name))
                .skip((long) pagePosition * pageWidth)
                .limit(pageWidth)
                .map(StandInFilter::new)
                .collect(Collectors.toList()));
    }

    @Override
    public boolean isFavourite(ApplicationUser user, SharedEntity entity) {
        return user != null && data.filters.stream()
                .anyMatch(filter -> entity.getId() == filter.id && filter.favouriteOf.contains(user.getKey()));
    }

    private static final class StandInFilter implements SearchRequest {
        private final JiraData.Filter data;

        StandInFilter(JiraData.Filter data) {
            this.data = data;
        }

        @Override
        public Long getId() {
            return data.id;
        }

        @Override
        public String getName() {
            return data.name;
        }

        @Override
        public Query getQuery() {
            return () -> data.jql;
        }
    }
}
