/*
 * Turns WA_VALUE entities into WorkAttributeValue objects and attaches each row's attribute
 * definition by id. The bulk converters build an id-to-definition map once and group the results
 * by worklog id in a WorkAttributeValues container. The single-entity converter looks up only the
 * one definition it needs. Checkbox values are normalised to the text "true" or "false", and
 * numeric-input values are rendered from the numeric column.
 */
package com.pridedor.core.workattribute.ao;

import com.google.common.collect.Maps;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.api.WorkAttributeValues;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkAttributeValueConverterService {

    private final WorkAttributeAOService workAttributeAOService;

    @Autowired
    public WorkAttributeValueConverterService(WorkAttributeAOService workAttributeAOService) {
        this.workAttributeAOService = workAttributeAOService;
    }

    public WorkAttributeValues convert(Collection<WorkAttributeValueEntity> entities) {
        // Loads all attribute definitions on every call. Callers that already hold them use the
        // two-argument form to avoid the extra lookup.
        return convert(workAttributeAOService.getWorkAttributes(), entities);
    }

    public WorkAttributeValues convert(Collection<WorkAttribute> workAttributes,
                                       Collection<WorkAttributeValueEntity> entities) {
        WorkAttributeValues attributeValues = new WorkAttributeValues();

        // With no entities, the definition map is never built and an empty container is returned.
        if (!entities.isEmpty()) {
            final Map<Integer, WorkAttribute> workAttributesMap = map(workAttributes);

            for (WorkAttributeValueEntity workAttributeValueEntity : entities) {
                if (workAttributeValueEntity == null) {
                    // Null entries come from create paths that skipped a duplicate, so they are
                    // dropped instead of failing.
                    continue;
                }
                WorkAttributeValue workAttributeValue = convert(workAttributesMap, workAttributeValueEntity);
                attributeValues.add(workAttributeValueEntity.getWorklogId(), workAttributeValue);
            }
        }
        return attributeValues;
    }

    public WorkAttributeValue convert(WorkAttributeValueEntity workAttributeValueEntity) {
        // An entity without an attribute reference cannot be typed or given a definition, so it
        // yields null like a missing entity.
        if (workAttributeValueEntity == null || workAttributeValueEntity.getWorkAttribute() == null) {
            return null;
        }
        int workAttributeID = workAttributeValueEntity.getWorkAttribute().getID();
        WorkAttribute workAttribute = workAttributeAOService.getWorkAttributeById(workAttributeID);
        final Map<Integer, WorkAttribute> workAttributes = Maps.newHashMap();
        workAttributes.put(workAttributeID, workAttribute);
        return convert(workAttributes, workAttributeValueEntity);
    }

    private WorkAttributeValue convert(final Map<Integer, WorkAttribute> workAttributes, WorkAttributeValueEntity workAttributeValueEntity) {
        String value = workAttributeValueEntity.getValue();
        WorkAttribute workAttribute = null;
        WorkAttributeEntity workAttributeEntity = workAttributeValueEntity.getWorkAttribute();
        if (workAttributeEntity != null) {
            if (Type.CHECKBOX.equals(workAttributeEntity.getType())) {
                // Anything other than "false" in any case, null or empty counts as checked. For
                // example, "yes" gives "true" and "FALSE" gives "false".
                String booleanValue = "false".equalsIgnoreCase(value) || StringUtils.isEmpty(value) ? "" : "true";
                value = BooleanUtils.toStringTrueFalse(Boolean.parseBoolean(booleanValue));
            }
            if (Type.INPUT_NUMERIC.equals(workAttributeEntity.getType())) {
                // The text column is ignored for numeric inputs. For example, a stored 2.0 becomes
                // "2.0" and a missing number stays null.
                value = workAttributeValueEntity.getNumericValue() == null ? null : String.valueOf(workAttributeValueEntity.getNumericValue());
            }
            // When the definition is missing from the map, the value is built with a null
            // attribute instead of failing.
            workAttribute = workAttributes.get(workAttributeEntity.getID());
        }
        return new WorkAttributeValue.Builder(workAttributeValueEntity.getWorklogId(), workAttribute)
                .id(workAttributeValueEntity.getID())
                .value(value)
                .numericValue(workAttributeValueEntity.getNumericValue())
                .build();
    }

    /**
     * A null or empty collection gives an empty map. If two definitions share an id, the later one
     * wins.
     */
    private static Map<Integer, WorkAttribute> map(Collection<WorkAttribute> workAttributes) {
        final Map<Integer, WorkAttribute> attributeMap = Maps.newHashMap();

        if (workAttributes != null && CollectionUtils.isNotEmpty(workAttributes)) {
            for (WorkAttribute workAttribute : workAttributes) {
                attributeMap.put(workAttribute.getId(), workAttribute);
            }
        }
        return attributeMap;
    }
}
