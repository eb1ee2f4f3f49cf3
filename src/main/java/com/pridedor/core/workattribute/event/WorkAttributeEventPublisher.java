/*
 * Declares the two notifications sent when a worklog's attribute value or the worklog itself
 * changes, each identified by worklog id.
 */
package com.pridedor.core.workattribute.event;

import com.pridedor.core.workattribute.api.WorkAttribute;

public interface WorkAttributeEventPublisher
{
	void dispatchWorkAttributeValueChanged(WorkAttribute workAttribute, long worklogId, Object originalValue, Object newValue);

	void dispatchWorklogUpdated(long worklogId);
}
