// Stand-in for Jira's com.atlassian.jira.issue.fields.CustomField.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;

public interface CustomField {
    /** customfield_&lt;id&gt; */
    String getId();

    Long getIdAsLong();

    String getName();

    String getUntranslatedName();

    CustomFieldType getCustomFieldType();

    Object getValue(Issue issue);
}
