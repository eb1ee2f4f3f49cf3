/*
 * Declares the persistence operations for static list values of a work attribute: single and batch
 * create and update, lookups by id or by work attribute, two existence checks, the next sequence
 * number, and lookup of a value flagged removed.
 */
package com.pridedor.core.workattribute.ao;

import com.pridedor.core.workattribute.api.StaticListValue;

import java.util.Collection;

public interface StaticListValueAOService {

    StaticListValue createStaticListValue(StaticListValue staticListValue);

    Collection<StaticListValue> createStaticListValues(Collection<StaticListValue> staticListValues);

    StaticListValue updateStaticListValue(StaticListValue staticListValue);

    Collection<StaticListValue> updateStaticListValues(Collection<StaticListValue> staticListValues);

    StaticListValue getStaticListValueById(int id);

    Collection<StaticListValue> getStaticListValuesByWorkAttribute(int workAttributeId);

    boolean doesStaticListValueExist(int id);

    boolean doesStaticListValueExist(int workAttributeId, String value);

    int getNextStaticListValueSequence(int workAttributeId);

    StaticListValue getRemovedStaticListValue(int workAttributeId, String value);
}
