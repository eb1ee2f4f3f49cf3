/*
 * Returns the billable-seconds work attribute and creates it on first use. It first looks the
 * attribute up by BILLABLE_SECONDS type through the work attribute AO service. Only when that
 * lookup yields nothing does it build a new attribute and store it through the same service, so
 * later calls get the stored one back.
 */
package com.pridedor.core.workattribute.internal;

import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillableSecondsManagerImpl implements BillableSecondsManager
{
    /**
     * Display name given to the attribute when it is created; lookups go by type, not by this
     * name.
     */
    private static final String BILLABLE_WORK_ATTRIBUTE_NAME = "Billable";

    private WorkAttributeAOService workAttributeAOService;

    @Autowired
    public BillableSecondsManagerImpl( WorkAttributeAOService workAttributeAOService)
    {
        this.workAttributeAOService = workAttributeAOService;
    }

    @Override
    public WorkAttribute getOrCreateBillableWorkAttribute()
    {
        WorkAttribute billableWorkAttribute = findBillableWorkAttribute();

        if (billableWorkAttribute != null)
        {
            return billableWorkAttribute;
        }
        else
        {
            return createBillableWorkAttribute();
        }
    }

    private WorkAttribute findBillableWorkAttribute()
    {
        Collection<WorkAttribute> workAttributes = workAttributeAOService.getWorkAttributesByType(WorkAttributeType.Type.BILLABLE_SECONDS);
        // A null or empty result counts as absent. If several attributes of this type exist, the
        // first one the iterator yields is used.
        return CollectionUtils.isEmpty(workAttributes) ? null : workAttributes.iterator().next();
    }

    private WorkAttribute createBillableWorkAttribute()
    {
        // The key is the enum constant's name and the type code comes from the enum itself, so the
        // key and the type always agree.
        return workAttributeAOService.createWorkAttribute(
                new WorkAttribute.Builder(WorkAttributeType.Type.BILLABLE_SECONDS.name(), BILLABLE_WORK_ATTRIBUTE_NAME, WorkAttributeType.Type.BILLABLE_SECONDS.getType()).build());
    }
}
