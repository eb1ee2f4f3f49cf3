/*
 * Recovers an issue's former parent key by reading Jira change history items through
 * ChangeHistoryManager. Both public methods unwrap the TempoIssue to a Jira Issue and delegate to
 * private overloads. The type-conversion path looks only at the last two items of the full
 * history, while the parent-change path keeps the items of one change group and takes the first
 * Parent item among them. Either way the answer is the first value of that item's froms map, and
 * every unmatched case gives an empty Optional.
 */
package com.pridedor.core.issues.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.changehistory.ChangeHistoryItem;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.google.common.collect.Iterables;
import com.pridedor.core.issues.api.IssueHistoryService;
import com.pridedor.platform.api.issue.TempoIssue;
import com.pridedor.platform.jira.issue.JiraTempoIssue;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;

public class IssueHistoryServiceP2 implements IssueHistoryService {

    /**
     * Field names are compared case-sensitively against ChangeHistoryItem.getField(), so the
     * lowercase issue type key and the capitalised parent key must match exactly.
     */
    public static final String ISSUE_TYPE_FIELD_KEY = "issuetype";
    public static final String PARENT_FIELD_KEY = "Parent";

    private final ChangeHistoryManager changeHistoryManager;

    public IssueHistoryServiceP2(ChangeHistoryManager changeHistoryManager) {
        this.changeHistoryManager = changeHistoryManager;
    }

    @Override
    public Optional<String> findPreviousParentIssueKeyAfterTypeConversion(TempoIssue issue) {
        // The cast accepts only JiraTempoIssue; any other TempoIssue implementation throws
        // ClassCastException.
        return findPreviousParentIssueKeyAfterTypeConversion(((JiraTempoIssue) issue).getIssue());
    }

    @Override
    public Optional<String> findPreviousParentIssueKeyAfterParentChange(TempoIssue issue, Long groupChangeId) {
        return findPreviousParentIssueKeyAfterParentChange(((JiraTempoIssue) issue).getIssue(), groupChangeId);
    }

    private Optional<String> findPreviousParentIssueKeyAfterTypeConversion(Issue issue) {
        List<ChangeHistoryItem> allChangeItems = changeHistoryManager.getAllChangeItems(issue);

        if (allChangeItems.isEmpty()) {
            return Optional.empty();
        }

        // Example: a history ending with a Parent item whose tos is empty and whose froms holds
        // "ABC-1", followed by an issuetype item, both in change group 42, returns "ABC-1"; if the
        // last item is any other field the result is empty.
        ChangeHistoryItem lastChange = Iterables.getLast(allChangeItems);

        if (!Objects.equals(lastChange.getField(), ISSUE_TYPE_FIELD_KEY)) {
            return Optional.empty();
        }

        if (allChangeItems.size() > 1) {
            ChangeHistoryItem precedingChange = Iterables.get(allChangeItems, allChangeItems.size() - 2);

            if (Objects.equals(precedingChange.getField(), PARENT_FIELD_KEY) && precedingChange.getTos().isEmpty()) {
                ChangeHistoryItem parentRemoval = precedingChange;

                // A parent removal from an earlier, separate edit does not count; it must share
                // the change group of the type change.
                if (!Objects.equals(lastChange.getChangeGroupId(), parentRemoval.getChangeGroupId())) {
                    return Optional.empty();
                }

                if (MapUtils.isEmpty(parentRemoval.getFroms())) {
                    return Optional.empty();
                }

                return Optional.of(Iterables.get(parentRemoval.getFroms().values(), 0));
            }
        }

        return Optional.empty();
    }

    private Optional<String> findPreviousParentIssueKeyAfterParentChange(Issue issue, Long changeGroupId) {
        List<ChangeHistoryItem> allChangeItemsForCurrentEvent = getChangesByChangeGroup(issue, changeGroupId);

        // A null group id, or a group with no items in this issue's history, gives an empty
        // result.
        if (changeGroupId != null && !allChangeItemsForCurrentEvent.isEmpty()) {
            ChangeHistoryItem parentFieldChange = findChangeItemByField(allChangeItemsForCurrentEvent, PARENT_FIELD_KEY);

            if (parentFieldChange != null && MapUtils.isNotEmpty(parentFieldChange.getFroms())) {
                return Optional.of(Iterables.get(parentFieldChange.getFroms().values(), 0));
            }

            return Optional.empty();
        }

        return Optional.empty();
    }

    private List<ChangeHistoryItem> getChangesByChangeGroup(Issue issue, Long changeGroupId) {
        return changeHistoryManager.getAllChangeItems(issue)
                .stream()
                .filter(change -> change.getChangeGroupId().equals(changeGroupId))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first item whose field matches, or null when none does; the caller checks for
     * null.
     */
    private ChangeHistoryItem findChangeItemByField(List<ChangeHistoryItem> changeList, String field) {
        for (ChangeHistoryItem change : changeList) {
            if (field.equals(change.getField())) {
                return change;
            }
        }

        return null;
    }
}
