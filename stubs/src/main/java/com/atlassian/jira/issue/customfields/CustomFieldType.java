// Stand-in for Jira's com.atlassian.jira.issue.customfields.CustomFieldType.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldType {
    /** The complete key of the field type's module, such as com.atlassian.jira.plugin.system.customfieldtypes:float. */
    String getKey();
}
