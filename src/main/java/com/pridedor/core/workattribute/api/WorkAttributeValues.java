/*
 * Groups WorkAttributeValue objects by worklog id in a map of lists, creating each list on its
 * first add. Lookups for an unknown worklog return an empty list, and the find methods stream one
 * worklog's values and return the first match in insertion order.
 */
package com.pridedor.core.workattribute.api;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public class WorkAttributeValues {

    private Map<Long, Collection<WorkAttributeValue>> worklogWorkAttributeValues = Maps.newHashMap();

    public static WorkAttributeValues empty(){
        return new WorkAttributeValues();
    }

    public Optional<Long> findBillableWorkAttributeValue(Long worklogId){
        // Keeps values whose attribute has the BILLABLE_SECONDS type and parses their string, e.g.
        // "3600" gives 3600; text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        return get(worklogId).stream()
                .filter(value -> value.getWorkAttribute().isType(WorkAttributeType.Type.BILLABLE_SECONDS))
                .map(x -> Long.valueOf(x.getValue()))
                .findFirst();
    }

    public Collection<WorkAttributeValue> get(long worklogId) {
        final Collection<WorkAttributeValue> values = worklogWorkAttributeValues.get(worklogId);
        // For a known id this is the stored list itself, so changing it changes this object; for
        // an unknown id it is the shared empty list, which cannot be modified.
        return values != null ? values : Collections.EMPTY_LIST;
    }

    public void add(long worklogId, WorkAttributeValue workAttributeValue) {
        add(worklogId, Lists.newArrayList(workAttributeValue));
    }

    public void add(long worklogId, Collection<WorkAttributeValue> workAttributeValues) {
        Collection<WorkAttributeValue> values = worklogWorkAttributeValues.get(worklogId);
        if (values == null) {
            values = Lists.newArrayList();
            worklogWorkAttributeValues.put(worklogId, values);
        }
        // Appends without checking for duplicates, so adding the same value twice keeps both
        // copies.
        values.addAll(workAttributeValues);
    }

    public void addAll(WorkAttributeValues otherValues) {
        if (otherValues != null) {
            for(WorkAttributeValue value : otherValues.getAllValues()) {
                // Files each value under its own worklog id, not under the key it had in the other
                // instance.
                add(value.getWorklogId(), value);
            }
        }
    }

    public Collection<WorkAttributeValue> getAllValues() {
        Collection<WorkAttributeValue> allValues = Lists.newArrayList();
        // Order across worklogs follows HashMap iteration and is not fixed.
        for(Collection<WorkAttributeValue> values : worklogWorkAttributeValues.values()) {
            allValues.addAll(values);
        }
        return allValues;
    }

    public Optional<WorkAttributeValue> findWorkAttributeValueById(long worklogId, int workAttributeId) {
        return get(worklogId).stream()
                .filter(value -> (value.getWorkAttribute() != null))
                .filter(value -> value.getWorkAttribute().getId() == workAttributeId)
                .findFirst();
    }

    public Optional<WorkAttributeValue> findWorkAttributeValue(long worklogId, WorkAttribute workAttribute) {
        return findWorkAttributeValueById(worklogId, workAttribute.getId());
    }
}
