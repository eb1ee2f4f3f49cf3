/*
 * Service-level contract for creating and looking up work attributes, fetching the
 * billable-seconds one and inserting attribute values. Each method returns a ServiceOutcome
 * wrapper, so callers check its validity before reading the value.
 */
package com.pridedor.core.workattribute.migrate;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeValue;

public interface WorkAttributeManager
{
    ServiceOutcome<WorkAttribute> createWorkAttribute(WorkAttribute workAttribute);
    ServiceOutcome<WorkAttribute> getWorkAttributeByKey(String key);
    ServiceOutcome<WorkAttribute> getBillableSecondsWorkAttribute();
    ServiceOutcome<Boolean> insertWorkAttributeValue(WorkAttributeValue workAttributeValue);

}
