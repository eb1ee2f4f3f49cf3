// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.Issue;

import java.util.List;

public interface FieldLayoutManager {
    FieldLayout getFieldLayout(Issue issue);

    List<EditableFieldLayout> getEditableFieldLayouts();

    EditableDefaultFieldLayout getEditableDefaultFieldLayout();

    EditableFieldLayout getEditableFieldLayout(Long id);

    void storeEditableDefaultFieldLayout(EditableDefaultFieldLayout layout);

    void storeEditableFieldLayout(EditableFieldLayout layout);
}
