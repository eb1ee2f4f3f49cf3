/*
 * Declares a search that runs a query as a given user and returns the matching issue ids as a set;
 * both the type and its method are marked Discouraged in favour of IssueRepository.
 */
package com.pridedor.core.issues.api;

import com.atlassian.query.Query;
import com.pridedor.platform.api.annotation.Discouraged;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Set;

@Discouraged(reason = "This is only implemented for P2. Newer (but more limited) implementation is available in the IssueRepository")
public interface IssueIdsSearcher {

    @Discouraged(reason = "This is only implemented for P2", possibleAlternative = "IssueRepository.getIssueIds(issueQuery)")
    Set<Long> getIssueIds(TempoUser user, Query query);
}
