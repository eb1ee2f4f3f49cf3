/*
 * Lists Jira's custom fields for export by rebuilding each one as a CustomField from its id and
 * name, and keeping only those that isStandardCustomField accepts.
 */
package com.pridedor.core.customfield.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.pridedor.core.customfield.internal.CustomField;
import com.pridedor.core.customfield.internal.ExportCustomFieldsService;

import java.util.List;
import java.util.stream.Collectors;

public class ExportCustomFieldServiceP2 implements ExportCustomFieldsService {
    private final CustomFieldManager customFieldManager;

    public ExportCustomFieldServiceP2(CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    @Override
    public List<CustomField> getExportedCustomFields() {
        return convert(customFieldManager.getCustomFieldObjects());
    }

    private List<CustomField> convert(List<com.atlassian.jira.issue.fields.CustomField> jiraCustomFields) {
        // The filter runs on the converted objects, so isStandardCustomField sees only the copied
        // id and name. Kept fields stay in the manager's order, in a new list.
        return jiraCustomFields.stream()
                .map(jiraCustomField -> new CustomField(jiraCustomField.getId(), jiraCustomField.getName()))
                .filter(CustomField::isStandardCustomField)
                .collect(Collectors.toList());
    }
}
