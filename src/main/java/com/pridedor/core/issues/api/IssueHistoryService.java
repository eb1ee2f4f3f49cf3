/*
 * Declares lookups of an issue's former parent key from its change history, after a type
 * conversion or a parent change.
 */
package com.pridedor.core.issues.api;

import com.pridedor.platform.api.issue.TempoIssue;

import java.util.Optional;

public interface IssueHistoryService {

    Optional<String> findPreviousParentIssueKeyAfterTypeConversion(TempoIssue issue);

    Optional<String> findPreviousParentIssueKeyAfterParentChange(TempoIssue issue, Long groupChangeId);
}
