/*
 * Runs a Jira search as a given user and collects the ids of the matching issues into a set.
 */
package com.pridedor.core.issues.impl;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.query.Query;
import com.google.common.collect.Sets;
import com.pridedor.core.issues.api.IssueIdsSearcher;
import com.pridedor.platform.api.annotation.Discouraged;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.issue.IssueIdCollector;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.Set;

import org.apache.log4j.Logger;

@Discouraged(reason = "This is only implemented for P2. Newer (but more limited) implementation is available in the IssueRepository")
public class IssueIdsSearcherImpl implements IssueIdsSearcher {

    private final Logger log = Logger.getLogger(getClass());
    private final SearchProvider searchProvider;

    public IssueIdsSearcherImpl(SearchProvider searchProvider) {
        this.searchProvider = searchProvider;
    }

    @Override
    public Set<Long> getIssueIds(TempoUser user, Query query) {
        try {
            // A fresh collector per call keeps the results of separate searches apart; the
            // searcher holds no state between calls besides its provider.
            IssueIdCollector issueIdCollector = new IssueIdCollector();

            searchProvider.search(query, JiraUserUtils.toApplicationUser(user), issueIdCollector);

            return issueIdCollector.getIssueIds();
        } catch (SearchException e) {
            log.error("Got error in issue searcher " + e.getMessage(), e);
            // On SearchException the error is logged and an empty set is returned, so callers
            // cannot tell a failed search from one with no matches.
            return Sets.newHashSet();
        }
    }
}
