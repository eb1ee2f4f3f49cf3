// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayoutItem {
    boolean isRequired();
}
