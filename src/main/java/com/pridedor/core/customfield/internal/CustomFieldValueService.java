/*
 * Declares lookups of custom field values: in bulk for many issues, or for one issue filtered to
 * given fields.
 */
package com.pridedor.core.customfield.internal;

import java.util.List;

public interface CustomFieldValueService {

    IssuesCustomFieldValues getCustomFieldsForIssues(List<Long> issueIds);

    List<CustomFieldValue> getCustomFieldValuesForIssue(Long issueId, List<CustomField> customFields);

}
