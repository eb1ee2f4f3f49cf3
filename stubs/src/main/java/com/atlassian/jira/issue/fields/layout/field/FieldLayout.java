// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.field.FieldLayout.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayout {
    Long getId();

    String getName();

    FieldLayoutItem getFieldLayoutItem(String fieldId);
}
