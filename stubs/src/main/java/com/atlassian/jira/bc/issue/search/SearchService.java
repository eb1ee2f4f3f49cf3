// Stand-in for Jira's com.atlassian.jira.bc.issue.search.SearchService: JQL search.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

public interface SearchService {
    ParseResult parseQuery(ApplicationUser searcher, String query);

    SearchResults search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException;

    /**
     * Carries only the query, unlike Jira's ParseResult, which also reports parse errors and
     * validity.
     */
    final class ParseResult {
        private final Query query;

        public ParseResult(Query query) {
            this.query = query;
        }

        public Query getQuery() {
            return query;
        }
    }
}
