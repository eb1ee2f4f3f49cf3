/*
 * Serves the logged-in user's saved Jira filters as JSON lists of FilterBean. GET /filter looks
 * filters up by id, and GET /filter/my runs a shared-entity search by name, capped by an
 * application property. Both paths convert each SearchRequest with toBean, which also asks
 * FavouritesService whether the user marked it favourite. Only the search path sorts favourites
 * first.
 */
package com.pridedor.core.filter.rest;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.favourites.FavouritesService;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.sharing.search.SharedEntitySearchContext;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchParametersBuilder;
import com.atlassian.jira.sharing.search.SharedEntitySearchResult;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.util.TextUtils;

@Path("/filter")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class FilterResource {

    private final JiraAuthenticationContext authenticationContext;
    private final SearchRequestService searchRequestService;
    private final FavouritesService favouritesService;
    private final ApplicationProperties applicationProperties;

    public FilterResource(final JiraAuthenticationContext authenticationContext,
                          final SearchRequestService searchRequestService,
                          final FavouritesService favouritesService,
                          final ApplicationProperties applicationProperties) {
        this.authenticationContext = authenticationContext;
        this.searchRequestService = searchRequestService;
        this.favouritesService = favouritesService;
        this.applicationProperties = applicationProperties;
    }

    @GET
    public List<FilterBean> getFiltersById(@QueryParam("ids") final List<Long> filterIds) {
        final ApplicationUser user = authenticationContext.getLoggedInUser();

        final List<FilterBean> filters = Lists.newArrayList();
        // A missing ids parameter gives an empty list. Ids for which the service returns no filter
        // are skipped, so the result can be shorter than the request while keeping request order.
        if (filterIds != null) {
            filterIds.forEach(filterId -> {
                final SearchRequest filter = searchRequestService.getFilter(new JiraServiceContextImpl(user), filterId);
                if (filter != null) {
                    filters.add(toBean(filter));
                }
            });
        }
        return filters;
    }

    @Path("/my")
    @GET
    public List<FilterBean> getMyFilters(@QueryParam("includeFavourites") final Boolean includeFavourites,
                                         @QueryParam("query") final String query) {
        final ApplicationUser user = authenticationContext.getLoggedInUser();

        // The name search uses wildcard mode against the lowercased query, and a blank or null
        // query becomes an empty name. For example, query "Sprint" searches for "sprint".
        final SharedEntitySearchParameters searchParameters =
                new SharedEntitySearchParametersBuilder().setFavourite(includeFavourites)
                        .setTextSearchMode(SharedEntitySearchParameters.TextSearchMode.WILDCARD)
                        .setName(TextUtils.isBlank(query) ? "" : query.toLowerCase())
                        .setEntitySearchContext(SharedEntitySearchContext.USE)
                        .toSearchParameters();
        // Results start at offset 0 and are capped at getMaxResults, so filters beyond the cap are
        // not returned.
        final SharedEntitySearchResult<SearchRequest> searchResult = searchRequestService.search(new JiraServiceContextImpl(user),
                searchParameters,
                0,
                getMaxResults());

        return toBeans(searchResult.getResults());
    }

    /**
     * Reads jira.search.stable.max.results: a numeric value such as "500" gives 500, while a
     * missing or non-numeric value such as "abc" falls back to 1000. It is protected so subclasses
     * can supply another cap.
     */
    protected int getMaxResults() {
        int maxResults;
        final String maxResultsProp =
                this.applicationProperties.getDefaultBackedString("jira.search.stable.max.results");
        if (NumberUtils.isNumber(maxResultsProp)) {
            maxResults = NumberUtils.toInt(maxResultsProp);
        } else {
            maxResults = 1000;
        }
        return maxResults;
    }

    /**
     * The comparator compares filter2 against filter1, which puts favourites before the rest. The
     * sort is stable, so for example [A(no), B(yes), C(no)] becomes [B, A, C].
     */
    private List<FilterBean> toBeans(final Collection<SearchRequest> myFilters) {
        return myFilters.stream()
                .map(this::toBean)
                .sorted((filter1, filter2) -> Boolean.compare(filter2.isFavourite(), filter1.isFavourite()))
                .collect(Collectors.toList());
    }

    private FilterBean toBean(final SearchRequest searchRequest) {
        // A filter without an id gets an empty string as its id. The favourite flag is looked up
        // separately for each filter, for the currently logged-in user.
        return new FilterBean(searchRequest.getId() != null ? searchRequest.getId().toString() : "",
                searchRequest.getName(),
                searchRequest.getQuery().getQueryString(),
                favouritesService.isFavourite(authenticationContext.getLoggedInUser(), searchRequest));
    }
}
