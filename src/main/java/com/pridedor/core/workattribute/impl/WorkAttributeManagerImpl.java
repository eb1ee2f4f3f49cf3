/*
 * Implements the migrate package's manager interface by calling the concrete service classes
 * directly. Each method returns the service's outcome unchanged. The exception is the
 * billable-seconds lookup, which reduces a list of attributes to a single one.
 */
package com.pridedor.core.workattribute.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.migrate.WorkAttributeManager;

import java.util.Collection;

/**
 * Manager implementation that delegates to the work attribute services without permission checks.
 */
public class WorkAttributeManagerImpl implements WorkAttributeManager
{

    private final WorkAttributeServiceImpl workAttributeService;
    private final WorkAttributeValueServiceImpl workAttributeValueService;

    public WorkAttributeManagerImpl(final WorkAttributeServiceImpl workAttributeServiceImpl, final WorkAttributeValueServiceImpl workAttributeValueServiceImpl)
    {
        this.workAttributeService = workAttributeServiceImpl;
        this.workAttributeValueService = workAttributeValueServiceImpl;
    }

    @Override
    public ServiceOutcome<WorkAttribute> createWorkAttribute(final WorkAttribute workAttribute)
    {
        return workAttributeService.createWorkAttributeNoPermissionCheck(workAttribute);
    }

    @Override
    public ServiceOutcome<WorkAttribute> getWorkAttributeByKey(final String workAttributeKey)
    {
        return workAttributeService.getWorkAttributeByKeyNoPermissionCheck(workAttributeKey);
    }

    @Override
    public ServiceOutcome<WorkAttribute> getBillableSecondsWorkAttribute()
    {
        // Several attributes may share this type; only the first one returned by the service is
        // used.
        final ServiceOutcome<Collection<WorkAttribute>> workAttributesByType = workAttributeService.getWorkAttributesByTypeNoPermissionCheck(WorkAttributeType.Type.BILLABLE_SECONDS);
        // The outcome is always ok. A null or empty collection yields an ok outcome holding null
        // rather than an error, so callers must check the held value.
        return ServiceOutcomeImpl.ok(workAttributesByType.get() != null && workAttributesByType.get().iterator().hasNext() ?
                workAttributesByType.get().iterator().next()
                : null);
    }

    @Override
    public ServiceOutcome<Boolean> insertWorkAttributeValue(final WorkAttributeValue workAttributeValue)
    {
        return workAttributeValueService.insertWorkAttributeValue(workAttributeValue);
    }
}
