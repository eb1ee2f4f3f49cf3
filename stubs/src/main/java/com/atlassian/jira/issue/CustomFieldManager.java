// Stand-in for Jira's com.atlassian.jira.issue.CustomFieldManager.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

public interface CustomFieldManager {
    List<CustomField> getCustomFieldObjects();

    List<CustomField> getCustomFieldObjects(Issue issue);

    CustomField getCustomFieldObject(Long id);
}
