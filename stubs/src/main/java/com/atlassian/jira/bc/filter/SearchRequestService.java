// Stand-in for Jira's com.atlassian.jira.bc.filter.SearchRequestService: the saved filters a user may use.
package com.atlassian.jira.bc.filter;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchResult;

public interface SearchRequestService {
    /** The filter, null when there is none with that id or the user may not see it. */
    SearchRequest getFilter(JiraServiceContext serviceContext, Long filterId);

    SharedEntitySearchResult<SearchRequest> search(JiraServiceContext serviceContext, SharedEntitySearchParameters searchParameters,
            int pagePosition, int pageWidth);
}
