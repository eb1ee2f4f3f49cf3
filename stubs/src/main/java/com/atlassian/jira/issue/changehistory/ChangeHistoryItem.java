// Stand-in for Jira's com.atlassian.jira.issue.changehistory.ChangeHistoryItem: one field's change in a change group.
package com.atlassian.jira.issue.changehistory;

import java.util.Map;

public class ChangeHistoryItem {
    private final Long changeGroupId;
    private final String field;
    private final Map<String, String> froms;
    private final Map<String, String> tos;

    public ChangeHistoryItem(Long changeGroupId, String field, Map<String, String> froms, Map<String, String> tos) {
        this.changeGroupId = changeGroupId;
        this.field = field;
        this.froms = froms;
        this.tos = tos;
    }

    public Long getChangeGroupId() {
        return changeGroupId;
    }

    public String getField() {
        return field;
    }

    public Map<String, String> getFroms() {
        return froms;
    }

    public Map<String, String> getTos() {
        return tos;
    }
}
