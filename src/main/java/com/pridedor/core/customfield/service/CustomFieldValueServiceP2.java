/*
 * Reads custom field values from Jira through IssueManager and CustomFieldManager. For each issue,
 * the fields the manager returns are turned into id/string pairs, and pairs whose value is null
 * are dropped. Cascading select fields are rendered as "parent -> child". The bulk path stores
 * only issues that have at least one value. The single-issue path keeps only the requested field
 * ids and returns an empty list for an unknown issue.
 */
package com.pridedor.core.customfield.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.impl.CascadingSelectCFType;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.pridedor.core.customfield.internal.CustomField;
import com.pridedor.core.customfield.internal.CustomFieldValue;
import com.pridedor.core.customfield.internal.CustomFieldValueService;
import com.pridedor.core.customfield.internal.IssuesCustomFieldValues;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CustomFieldValueServiceP2 implements CustomFieldValueService {

    /**
     * Compared with the field type's key to choose the cascading "parent -> child" rendering over
     * plain String.valueOf.
     */
    private static String CASCADING_LIST_CF_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:cascadingselect";

    private final CustomFieldManager customFieldManager;
    private final IssueManager issueManager;

    public CustomFieldValueServiceP2(CustomFieldManager customFieldManager, IssueManager issueManager) {
        this.customFieldManager = customFieldManager;
        this.issueManager = issueManager;
    }

    @Override
    public IssuesCustomFieldValues getCustomFieldsForIssues(List<Long> issueIds) {
        IssuesCustomFieldValues issuesCustomFieldValues = new IssuesCustomFieldValues();
        List<Issue> issues = issueManager.getIssueObjects(issueIds);

        // With no issues found the container stays empty, and get on it yields empty lists.
        if (Iterables.isEmpty(issues)) {
            return issuesCustomFieldValues;
        }

        for (Issue issue : issues) {
            List<CustomFieldValue> customFieldValues = getCustomFieldValues(issue);
            // Issues without any non-null value are not stored; get still returns an empty list
            // for them.
            if (!customFieldValues.isEmpty()) {
                issuesCustomFieldValues.set(
                        issue.getId(),
                        customFieldValues
                );
            }
        }

        return issuesCustomFieldValues;
    }

    @Override
    public List<CustomFieldValue> getCustomFieldValuesForIssue(Long issueId, List<CustomField> fields) {
        MutableIssue issue = issueManager.getIssueObject(issueId);
        if (issue == null) {
            return Lists.newArrayList();
        }

        // A value is kept when its key equals a requested field id, so an empty fields list gives
        // an empty result, unlike IssuesCustomFieldValues.onlyFor, where an empty list keeps
        // everything.
        return getCustomFieldValues(issue).stream()
                .filter(value -> fields.stream().anyMatch(field -> value.getKey().equals(field.getId())))
                .collect(Collectors.toList());
    }

    private List<CustomFieldValue> getCustomFieldValues(Issue issue) {
        // Only the custom fields the manager returns for this issue are read.
        List<com.atlassian.jira.issue.fields.CustomField> customFieldObjects = customFieldManager.getCustomFieldObjects(issue);
        // A cascading field with no value at all yields a null string and is dropped here. A
        // cascading field whose map lacks both parts yields "" and is kept.
        return customFieldObjects.stream()
                .map(v -> toCustomFieldValue(v, issue))
                .filter(field -> field.getValue() != null)
                .collect(Collectors.toList());
    }

    private CustomFieldValue toCustomFieldValue(com.atlassian.jira.issue.fields.CustomField customField, Issue issue) {
        if (CASCADING_LIST_CF_KEY.equals(customField.getCustomFieldType().getKey())) {
            return cascadingListValue(customField, issue);
        }
        return new CustomFieldValue(customField.getId(), toStringValue(customField.getValue(issue)));
    }

    private static String toStringValue(Object customFieldValue) {
        // Null stays null instead of becoming the text "null", so the null filter in
        // getCustomFieldValues can drop it.
        return customFieldValue != null ? String.valueOf(customFieldValue) : null;
    }

    private static CustomFieldValue cascadingListValue(com.atlassian.jira.issue.fields.CustomField customField, Issue issue) {
        // A cascading select value is read as a raw Map holding its parent and child options under
        // the CascadingSelectCFType keys.
        Map cfValue = (Map) customField.getValue(issue);
        String stringValue = null;

        if (cfValue != null) {
            Object key = cfValue.get(CascadingSelectCFType.PARENT_KEY);
            Object listValue = cfValue.get(CascadingSelectCFType.CHILD_KEY);

            // Example: parent A with child B gives "A -> B", parent A alone gives "A -> ", child B
            // alone gives "B", and a map with neither gives "".
            stringValue = key != null ? key.toString() + " -> " : "";
            stringValue += (listValue != null ? listValue.toString() : "");
        }

        return new CustomFieldValue(customField.getId(), stringValue);
    }
}
