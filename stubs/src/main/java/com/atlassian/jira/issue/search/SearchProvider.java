// Stand-in for Jira's com.atlassian.jira.issue.search.SearchProvider: a search over the issue index, each hit handed
// to a Lucene collector.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import org.apache.lucene.search.Collector;

public interface SearchProvider {
    void search(Query query, ApplicationUser searcher, Collector collector) throws SearchException;
}
