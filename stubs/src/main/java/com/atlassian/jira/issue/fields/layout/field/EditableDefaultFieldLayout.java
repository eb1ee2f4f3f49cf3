// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.field.EditableDefaultFieldLayout.
package com.atlassian.jira.issue.fields.layout.field;

public interface EditableDefaultFieldLayout extends EditableFieldLayout {
}
