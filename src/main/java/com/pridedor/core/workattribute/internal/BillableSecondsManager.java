/*
 * Contract for fetching the single billable-seconds work attribute, creating it when absent.
 */
package com.pridedor.core.workattribute.internal;

import com.pridedor.core.workattribute.api.WorkAttribute;

public interface BillableSecondsManager
{
    WorkAttribute getOrCreateBillableWorkAttribute();
}
