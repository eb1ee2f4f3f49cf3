/*
 * Abstraction over Jira field layouts for one custom field: it reports where the field is required
 * and switches it between required and optional in a given layout.
 */
package com.pridedor.core.fields.api;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;

import java.util.Map;

public interface TempoFieldLayoutManager {
	
	Map<EditableFieldLayout, Boolean> getEditableFieldLayoutsMap(CustomField forField);

	void makeRequired(CustomField forField, long fieldLayoutId);

	void makeOptional(CustomField forField, long fieldLayoutId);

	FieldLayout getFieldLayout(Issue issue);
	
}
