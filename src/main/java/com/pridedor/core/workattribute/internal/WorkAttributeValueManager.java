/*
 * Internal contract for deleting work attribute values one at a time or by worklog, fetching them
 * for a list of worklogs filtered by attribute type, and checking whether any value exists for a
 * type.
 */
package com.pridedor.core.workattribute.internal;

import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.core.workattribute.api.WorkAttributeValue;

import java.util.Collection;
import java.util.List;

public interface WorkAttributeValueManager
{
    void deleteWorkAttributeValue( final long id);

    void deleteWorkAttributeValuesByWorklog( final long worklogId);

    Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogsAndType(final List<Long> worklogIds, final WorkAttributeType.Type type);

    boolean isWorkAttributeUsedForType(final WorkAttributeType.Type type);
}
