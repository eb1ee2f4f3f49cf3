/*
 * Declares permission checks for reading a worklog's attribute values and for changing one value;
 * each returns its errors.
 */
package com.pridedor.core.workattribute.impl;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.workattribute.api.WorkAttributeValue;

public interface WorkAttributeAccessManager
{
	ErrorCollection validateBrowsePermission(long worklogId);

	ErrorCollection validateChangePermission(WorkAttributeValue updatedWorkAttributeValue);
}
