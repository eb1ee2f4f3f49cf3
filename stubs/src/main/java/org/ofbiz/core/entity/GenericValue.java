// Stand-in for OfBiz's org.ofbiz.core.entity.GenericValue: a row of Jira's database (an issue's change group) with
// its fields and its related rows.
package org.ofbiz.core.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GenericValue {
    private final Map<String, Object> fields;
    private final Map<String, List<GenericValue>> related;

    public GenericValue(Map<String, Object> fields, Map<String, List<GenericValue>> related) {
        this.fields = fields;
        this.related = related;
    }

    public Object get(String field) {
        return fields.get(field);
    }

    public List<GenericValue> getRelated(String relation) {
        return related.getOrDefault(relation, Collections.emptyList());
    }
}
