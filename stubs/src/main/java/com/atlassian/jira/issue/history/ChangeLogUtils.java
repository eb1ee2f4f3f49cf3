// Stand-in for Jira's com.atlassian.jira.issue.history.ChangeLogUtils: makes an issue's change group, its change
// items as related rows "ChildChangeItem" (Jira's names of the ChangeGroup and ChangeItem fields).
package com.atlassian.jira.issue.history;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ChangeLogUtils {

    private ChangeLogUtils() {
    }

    /** The change group of the items, null when there is nothing to record. */
    public static GenericValue createChangeGroup(ApplicationUser changeAuthor, Issue before, Issue after,
            Collection<ChangeItemBean> incomingChangeItems, boolean generateChangeItems) {
        if (incomingChangeItems == null || incomingChangeItems.isEmpty()) {
            return null;
        }
        List<GenericValue> items = incomingChangeItems.stream().map(item -> {
            Map<String, Object> fields = new HashMap<>();
            fields.put("fieldtype", item.getFieldType());
            fields.put("field", item.getField());
            fields.put("oldvalue", item.getFrom());
            fields.put("oldstring", item.getFromString());
            fields.put("newvalue", item.getTo());
            fields.put("newstring", item.getToString());
            return new GenericValue(fields, Map.of());
        }).collect(Collectors.toList());
        Map<String, Object> group = new HashMap<>();
        group.put("issue", after.getId());
        group.put("author", changeAuthor == null ? null : changeAuthor.getKey());
        return new GenericValue(group, Map.of("ChildChangeItem", items));
    }
}
