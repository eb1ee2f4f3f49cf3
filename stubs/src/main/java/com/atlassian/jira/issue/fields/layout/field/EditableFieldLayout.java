// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout.
package com.atlassian.jira.issue.fields.layout.field;

public interface EditableFieldLayout extends FieldLayout {
    void makeRequired(FieldLayoutItem item);

    void makeOptional(FieldLayoutItem item);
}
