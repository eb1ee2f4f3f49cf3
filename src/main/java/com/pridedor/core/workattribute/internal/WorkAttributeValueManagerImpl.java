/*
 * Implements the work attribute value manager by passing each call unchanged to the work attribute
 * value AO service. It adds no validation, caching or translation of results, so arguments such as
 * an empty worklog id list or a null type reach the service as given.
 */
package com.pridedor.core.workattribute.internal;

import com.pridedor.core.workattribute.ao.WorkAttributeValueAOService;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.core.workattribute.api.WorkAttributeValue;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkAttributeValueManagerImpl implements WorkAttributeValueManager
{
    /**
     * Sole collaborator, fixed at construction; every method's result comes from it, and nothing
     * here catches its exceptions.
     */
    private final WorkAttributeValueAOService workAttributeValueAOService;

    @Autowired
    public WorkAttributeValueManagerImpl( WorkAttributeValueAOService workAttributeValueAOService)
    {
        this.workAttributeValueAOService = workAttributeValueAOService;
    }

    @Override
    public void deleteWorkAttributeValue( final long id)
    {
        workAttributeValueAOService.deleteWorkAttributeValue(id);
    }

    @Override
    public void deleteWorkAttributeValuesByWorklog( final long worklogId)
    {
        // Deletion by worklog is a single service call; no per-value loop happens here.
        workAttributeValueAOService.deleteWorkAttributeValuesByWorklog(worklogId);
    }

    @Override
    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogsAndType(final List<Long> worklogIds, final WorkAttributeType.Type type)
    {
        return workAttributeValueAOService.getWorkAttributeValuesByWorklogsAndType(worklogIds, type);
    }

    @Override
    public boolean isWorkAttributeUsedForType(final WorkAttributeType.Type type)
    {
        return workAttributeValueAOService.isWorkAttributeUsedForType(type);
    }
}
