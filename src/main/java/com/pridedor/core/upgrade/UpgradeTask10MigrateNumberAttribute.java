/*
 * Converts the stored values of numeric work attributes from text to a double column. doUpgrade
 * asks the attribute service for the attributes of type INPUT_NUMERIC. For each one it builds an
 * ActiveObjects query on that attribute's value rows and streams the matching rows into a list. It
 * then parses each text value, with commas read as decimal points, stores the number as the
 * numeric value and clears the text value. Rows that fail to parse are left unchanged and are only
 * counted and logged.
 */
package com.pridedor.core.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.sal.api.message.Message;
import com.google.common.collect.Lists;
import com.pridedor.core.query.QueryBuilder;
import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.ao.WorkAttributeValueEntity;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;

import java.util.Collection;

import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

public class UpgradeTask10MigrateNumberAttribute extends UpgradeCore {

    private final ActiveObjects ao;
    private final WorkAttributeAOService workAttributeAOService;

    public UpgradeTask10MigrateNumberAttribute(ActiveObjects ao, WorkAttributeAOService workAttributeAOService) {
        this.ao = ao;
        this.workAttributeAOService = workAttributeAOService;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 10;
    }

    @Override
    public String getShortDescription() {
        return "Migrate Number attribute type from String value to Double";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();

        Collection<WorkAttribute> workAttributesByType = workAttributeAOService.getWorkAttributesByType(WorkAttributeType.Type.INPUT_NUMERIC);

        // These counters add up across all attributes and are reported once, after the outer loop
        // ends.
        int valuesMigratedCount = 0;
        int valuesWithErrorParsing = 0;
        for (WorkAttribute workAttribute : workAttributesByType) {
            log.info("Migrating attribute values for numeric attribute '" + workAttribute.getName() + "'");
            // Matches the value rows whose WORK_ATTRIBUTE_ID equals this attribute's id, adds a
            // null clause on the VALUE column, and selects the columns listed by valuesToString.
            Query query = new QueryBuilder()
                    .add(new QueryBuilder.EqClause(WorkAttributeValueEntity.WA_VALUE.WORK_ATTRIBUTE_ID.name(), workAttribute.getId()))
                    .add(new QueryBuilder.NullClause(WorkAttributeValueEntity.WA_VALUE.VALUE.name(), true))
                    .build(WorkAttributeValueEntity.WA_VALUE.valuesToString());

            for (WorkAttributeValueEntity numericWorkAttributeValueEntity : getWorkAttributeValueEntitiesByQuery(query)) {
                try {
                    // Commas become dots before parsing, so "1,5" is read as 1.5. A value such as
                    // "1.234,5" becomes "1.234.5", throws NumberFormatException and is counted as
                    // a parse error.
                    String value = numericWorkAttributeValueEntity.getValue().replace(",", ".");
                    Double number = Double.parseDouble(value);
                    // The entity is fetched again by ID so that the update and save are made on an
                    // entity loaded through ao.get, not on the one handed to the stream callback.
                    WorkAttributeValueEntity entityForUpdate = ao.get(WorkAttributeValueEntity.class, numericWorkAttributeValueEntity.getID());
                    entityForUpdate.setNumericValue(number);
                    entityForUpdate.setValue(null);
                    entityForUpdate.save();
                    valuesMigratedCount++;
                } catch (NumberFormatException ne) {
                    log.warn("It was not possible to parse String '" + numericWorkAttributeValueEntity.getValue() + "' to a number.");
                    valuesWithErrorParsing++;
                }
            }
        }
        log.info("Migrated " + valuesMigratedCount + " Numeric work attributes values to Double type.");
        if (valuesWithErrorParsing > 0) {
            log.warn(valuesWithErrorParsing + " Numeric work attributes values couldnt be parsed.");
        }
        return null;
    }

    /**
     * Collects every streamed row into a list, so the caller makes its updates only after the
     * stream has finished. Memory use grows with the number of matching rows.
     */
    private Collection<WorkAttributeValueEntity> getWorkAttributeValueEntitiesByQuery(Query query) {
        final Collection<WorkAttributeValueEntity> workAttributeValueEntities = Lists.newArrayList();
        ao.stream(WorkAttributeValueEntity.class, query, new EntityStreamCallback<WorkAttributeValueEntity, Long>() {

            @Override
            public void onRowRead(WorkAttributeValueEntity workAttributeValueEntity) {
                workAttributeValueEntities.add(workAttributeValueEntity);
            }
        });
        return workAttributeValueEntities;
    }
}
