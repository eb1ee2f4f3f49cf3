/*
 * Defines the data-access contract for work attribute values tied to worklogs. It covers create,
 * insert, update and delete, lookups by worklog, work attribute, type or id, and existence and
 * duplicate checks. Worklog and value ids are long, while work attribute ids are int, matching the
 * work attribute entity.
 */
package com.pridedor.core.workattribute.ao;

import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.api.WorkAttributeValues;

import java.util.Collection;
import java.util.List;

public interface WorkAttributeValueAOService {

    public WorkAttributeValue createWorkAttributeValue(final WorkAttributeValue workAttributeValue);

    /**
     * Unlike createWorkAttributeValue, it returns nothing, so callers get no stored copy or id
     * back.
     */
    public void insertWorkAttributeValue(final WorkAttributeValue workAttributeValue);

    public Collection<WorkAttributeValue> createWorkAttributeValues(final Collection<WorkAttributeValue> workAttributeValues);

    public WorkAttributeValue updateWorkAttributeValue(final WorkAttributeValue workAttributeValue);

    public boolean deleteWorkAttributeValue(final long workAttributeValueId);

    public void deleteWorkAttributeValuesByWorklog(final long worklogId);

    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklog(final long worklogId);

    /**
     * Gathers the values for many worklogs into a single WorkAttributeValues result rather than a
     * collection per worklog.
     */
    public WorkAttributeValues getWorkAttributeValuesByWorklogs(final Collection<Long> worklogIds);

    public WorkAttributeValue getWorkAttributeValueByWorklogAndWorkAttribute(final long worklogId,
                                                                             final int workAttributeId);

    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogAndType(final long worklogId,
                                                                                 final Type type);

    public WorkAttributeValue getWorkAttributeValueById(final long workAttributeValueId);

    public boolean doesWorkAttributeValueExist(final long workAttributeValueId);

    public boolean isDuplicateValue(final WorkAttributeValue workAttributeValue);

    /**
     * Its worklog ids come as a List, whereas getWorkAttributeValuesByWorklogs accepts any
     * Collection.
     */
    Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogsAndType(
            final List<Long> worklogIds,
            final Type type);

    /**
     * Asks by Type rather than by attribute id, so it answers for every attribute of that type.
     */
    public boolean isWorkAttributeUsedForType(final Type type);
}
