// Stand-in for Jira's com.atlassian.jira.issue.search.SearchRequest: a saved filter.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.sharing.SharedEntity;
import com.atlassian.query.Query;

public interface SearchRequest extends SharedEntity {
    Query getQuery();
}
