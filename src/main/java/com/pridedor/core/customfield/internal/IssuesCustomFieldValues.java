/*
 * Holds custom field values per issue id and can narrow them to a chosen set of field ids. set
 * stores each list after filtering it against the current filter. onlyFor replaces the filter and
 * re-filters every stored list, so lists stored before and after the call end up filtered alike.
 * While the filter is empty, nothing is removed.
 */
package com.pridedor.core.customfield.internal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class IssuesCustomFieldValues {

    private Set<String> desiredFields = Sets.newHashSet();
    private Map<Long, List<CustomFieldValue>> values = Maps.newHashMap();

    public void set(Long issueId, List<CustomFieldValue> customFieldValue) {
        values.put(issueId, filterIssueValues(customFieldValue));
    }

    public List<CustomFieldValue> get(Long issueId) {
        // For an issue with no stored entry this returns a new empty list, never null, and that
        // list is not kept in the map.
        return values.containsKey(issueId) ? values.get(issueId) : Lists.newArrayList();
    }

    public IssuesCustomFieldValues onlyFor(List<CustomField> fields) {
        // The filter holds CustomField ids, which filterIssueValues matches against
        // CustomFieldValue keys; an empty field list leaves the filter empty, which turns
        // filtering off rather than removing everything.
        this.desiredFields = fields.stream().map(customField -> customField.getId()).collect(Collectors.toSet());
        filterValues();
        return this;
    }

    private void filterValues() {
        // Each set here replaces the value of a key already in the HashMap, which is not a
        // structural change, so iterating keySet at the same time does not throw
        // ConcurrentModificationException.
        for (Long key : values.keySet()) {
            List<CustomFieldValue> issueCustomFieldValues = get(key);
            List<CustomFieldValue> filteredCustomFieldValues = filterIssueValues(issueCustomFieldValues);
            set(key, filteredCustomFieldValues);
        }
    }

    private List<CustomFieldValue> filterIssueValues(List<CustomFieldValue> issueCustomFieldValues) {
        // With no filter the same list instance is returned unchanged.
        if (CollectionUtils.isEmpty(desiredFields)) {
            return issueCustomFieldValues;
        }

        return issueCustomFieldValues.stream()
                .filter(customFieldValue -> desiredFields.contains(customFieldValue.getKey()))
                .collect(Collectors.toList());
    }
}
