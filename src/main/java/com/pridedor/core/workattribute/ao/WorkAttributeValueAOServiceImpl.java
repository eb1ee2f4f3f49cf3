/*
 * Stores, reads and deletes per-worklog attribute values in the WA_VALUE table through
 * ActiveObjects. Before inserting, each create path counts existing rows for the same worklog and
 * attribute and skips the insert when one is found. Rows are turned into API objects by
 * WorkAttributeValueConverterService, which also attaches the attribute definitions. Multi-worklog
 * reads split the id list into chunks of QueryBuilder.MAX_QUERY_SIZE, and each query feeds rows
 * into a list through the shared streaming helper at the end. A numeric attribute keeps its number
 * in NUMERIC_VALUE with VALUE null, and every other type does the reverse.
 */
package com.pridedor.core.workattribute.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.pridedor.core.query.QueryBuilder;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.api.WorkAttributeValues;

import java.util.Collection;
import java.util.List;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.google.common.collect.Lists.newArrayList;
import static com.pridedor.core.workattribute.ao.WorkAttributeValueEntity.WA_VALUE.ID;
import static com.pridedor.core.workattribute.ao.WorkAttributeValueEntity.WA_VALUE.NUMERIC_VALUE;
import static com.pridedor.core.workattribute.ao.WorkAttributeValueEntity.WA_VALUE.VALUE;
import static com.pridedor.core.workattribute.ao.WorkAttributeValueEntity.WA_VALUE.WORKLOG_ID;
import static com.pridedor.core.workattribute.ao.WorkAttributeValueEntity.WA_VALUE.WORK_ATTRIBUTE_ID;

@Component
public class WorkAttributeValueAOServiceImpl implements WorkAttributeValueAOService {

    /**
     * Every read, write, count and delete in this class goes through this handle.
     */
    private final ActiveObjects ao;
    /**
     * Used only by getWorkAttributeValuesByWorklogs, which loads all attribute definitions once
     * for every chunk it queries.
     */
    private final WorkAttributeAOService workAttributeAOService;
    private final WorkAttributeValueConverterService workAttributeValueConverterService;

    @Autowired
    public WorkAttributeValueAOServiceImpl(ActiveObjects ao,
                                           WorkAttributeAOService workAttributeAOService,
                                           WorkAttributeValueConverterService workAttributeValueConverterService) {
        this.ao = ao;
        this.workAttributeAOService = workAttributeAOService;
        this.workAttributeValueConverterService = workAttributeValueConverterService;
    }

    @Override
    public WorkAttributeValue createWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // When the value is a duplicate, the entity is null and the converter returns null for it,
        // so the caller gets null instead of an exception.
        return workAttributeValueConverterService.convert(createWorkAttributeValueEntity(workAttributeValue));
    }

    @Override
    public void insertWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // Unlike isDuplicateValue, this check has no clause on the value's own id: any row with
        // the same worklog and attribute blocks the insert.
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(WORKLOG_ID.name(), workAttributeValue.getWorklogId()))
                .add(new QueryBuilder.EqClause(WORK_ATTRIBUTE_ID.name(), workAttributeValue.getWorkAttribute().getId()))
                .build(WorkAttributeValueEntity.WA_VALUE.valuesToString());
        int existingEntryCount = ao.count(WorkAttributeValueEntity.class, query);
        // The insert is skipped silently, and nothing is returned either way, so the caller cannot
        // tell whether a row was written.
        if (existingEntryCount == 0) {
            createWorkAttributeValueEntityWithoutDuplicateCheck(workAttributeValue);
        }
    }

    @Override
    public Collection<WorkAttributeValue> createWorkAttributeValues(Collection<WorkAttributeValue> workAttributeValues) {
        // Each value is checked and inserted on its own. A duplicate adds a null entry, which the
        // converter skips, so the result can be shorter than the input.
        Collection<WorkAttributeValueEntity> workAttributeValueEntities = newArrayList();
        for (WorkAttributeValue workAttributeValue : workAttributeValues) {
            workAttributeValueEntities.add(createWorkAttributeValueEntity(workAttributeValue));
        }
        return workAttributeValueConverterService.convert(workAttributeValueEntities).getAllValues();
    }

    private WorkAttributeValueEntity createWorkAttributeValueEntity(WorkAttributeValue workAttributeValue) {
        // Uses the public duplicate check, so a value whose worklog and attribute already have a
        // row is never inserted twice through this path.
        if (isDuplicateValue(workAttributeValue)) {
            return null;
        }
        return createWorkAttributeValueEntityWithoutDuplicateCheck(workAttributeValue);
    }

    private WorkAttributeValueEntity createWorkAttributeValueEntityWithoutDuplicateCheck(WorkAttributeValue workAttributeValue) {
        // Exactly one of the two value columns is filled, chosen by isNumericAttribute. For
        // example, a numeric 2.5 gives NUMERIC_VALUE 2.5 and VALUE null.
        return ao.create(WorkAttributeValueEntity.class,
                new DBParam(WORK_ATTRIBUTE_ID.name(), workAttributeValue.getWorkAttribute().getId()),
                new DBParam(WORKLOG_ID.name(), workAttributeValue.getWorklogId()),
                new DBParam(NUMERIC_VALUE.name(), workAttributeValue.isNumericAttribute() ? workAttributeValue.getNumericValue() : null),
                new DBParam(VALUE.name(), workAttributeValue.isNumericAttribute() ? null : workAttributeValue.getValue()));
    }

    @Override
    public WorkAttributeValue updateWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // Only the two value columns are changed. The worklog and attribute of the stored row stay
        // as they were, whatever the passed object holds.
        WorkAttributeValueEntity workAttributeValueEntity = getWorkAttributeValueEntityById(workAttributeValue.getId());
        // When no row has this id nothing is saved, and the converter turns the null entity into a
        // null result.
        if (workAttributeValueEntity != null) {
            if (workAttributeValue.isNumericAttribute()) {
                workAttributeValueEntity.setNumericValue(workAttributeValue.getNumericValue());
                // The other column is cleared so that a value stored under a different type does
                // not stay in the row.
                workAttributeValueEntity.setValue(null);
            } else {
                workAttributeValueEntity.setValue(workAttributeValue.getValue());
                workAttributeValueEntity.setNumericValue(null);
            }
            // ActiveObjects setters change only the entity object, and without save() the new
            // values would not reach the database.
            workAttributeValueEntity.save();
        }
        return workAttributeValueConverterService.convert(workAttributeValueEntity);
    }

    @Override
    public boolean deleteWorkAttributeValue(long id) {
        WorkAttributeValueEntity workAttributeValueEntity = getWorkAttributeValueEntityById(id);
        // Returns false instead of throwing when the id does not exist.
        if (workAttributeValueEntity != null) {
            ao.delete(workAttributeValueEntity);
            return true;
        }
        return false;
    }

    @Override
    public void deleteWorkAttributeValuesByWorklog(long worklogId) {
        // Removes every row of the worklog with one SQL statement, without loading entities first.
        // The enum's default toString gives the plain column name.
        ao.deleteWithSQL(WorkAttributeValueEntity.class, WORKLOG_ID + " = ?", worklogId);
    }

    @Override
    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklog(long worklogId) {
        return workAttributeValueConverterService.convert(getWorkAttributeValueEntitiesByWorklog(worklogId)).getAllValues();
    }

    @Override
    public WorkAttributeValues getWorkAttributeValuesByWorklogs(Collection<Long> worklogIds) {
        // An empty id collection returns an empty container without touching the database.
        final WorkAttributeValues workAttributeValues = new WorkAttributeValues();
        if (!worklogIds.isEmpty()) {
            // Fetched once outside the loop, so every chunk is converted against the same
            // definitions without fetching them again.
            final Collection<WorkAttribute> workAttributes = workAttributeAOService.getWorkAttributes();
            // query the worklog ids in chunks of at most 999
            for (Collection<Long> worklogIdChunk : Iterables.partition(Lists.newArrayList(worklogIds), QueryBuilder.MAX_QUERY_SIZE)) {
                // If the limit is 999, then 2500 ids give three IN queries of 999, 999 and 502
                // ids.
                Query query = new QueryBuilder()
                        .add(new QueryBuilder.InClause(WORKLOG_ID.name(), worklogIdChunk))
                        .build(WorkAttributeValueEntity.WA_VALUE.valuesToString());
                final Collection<WorkAttributeValueEntity> workAttributeValueEntities = getWorkAttributeValueEntitiesByQuery(query);
                WorkAttributeValues values = workAttributeValueConverterService.convert(workAttributes, workAttributeValueEntities);
                // The results of each chunk are merged into the one container, which is grouped by
                // worklog id.
                workAttributeValues.addAll(values);
            }
        }
        return workAttributeValues;
    }

    @Override
    public WorkAttributeValue getWorkAttributeValueByWorklogAndWorkAttribute(long worklogId, int workAttributeId) {
        // Filters on the id of the joined attribute row. If several rows match, only the first row
        // streamed is used, and null is returned when none match.
        Collection<WorkAttributeValueEntity> workAttributeValues = getWorkAttributeValueEntitiesByWorklogAndAttributeId(worklogId, workAttributeId);
        return !workAttributeValues.isEmpty() ? workAttributeValueConverterService.convert(Iterables.get(workAttributeValues, 0)) : null;
    }

    @Override
    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogAndType(long worklogId, Type type) {
        return workAttributeValueConverterService.convert(getWorkAttributeValueEntitiesByWorklogAndType(worklogId, type)).getAllValues();
    }

    @Override
    public WorkAttributeValue getWorkAttributeValueById(long id) {
        // Gives null when no row has this id, because the converter maps a null entity to null.
        return workAttributeValueConverterService.convert(getWorkAttributeValueEntityById(id));
    }

    @Override
    public boolean doesWorkAttributeValueExist(long id) {
        // Selects only the ID column, because only the count is needed.
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(ID.name(), id))
                .build(ID.name());
        return (ao.count(WorkAttributeValueEntity.class, query) > 0);
    }

    @Override
    public boolean isDuplicateValue(WorkAttributeValue workAttributeValue) {
        // Counts rows with the same worklog and attribute, plus a clause on the value's own id
        // built with the builder's extra flag. A count above zero marks a duplicate.
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(WORKLOG_ID.name(), workAttributeValue.getWorklogId()))
                .add(new QueryBuilder.EqClause(WORK_ATTRIBUTE_ID.name(), workAttributeValue.getWorkAttribute().getId()))
                .add(new QueryBuilder.EqClause(ID.name(), workAttributeValue.getId(), true))
                .build(ID.name());
        return (ao.count(WorkAttributeValueEntity.class, query) > 0);
    }


    private WorkAttributeValueEntity getWorkAttributeValueEntityById(long id) {
        // Primary-key lookup on the Long key of the entity.
        return ao.get(WorkAttributeValueEntity.class, id);
    }

    private Collection<WorkAttributeValueEntity> getWorkAttributeValueEntitiesByWorklog(long worklogId) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(WORKLOG_ID.name(), worklogId))
                .build(WorkAttributeValueEntity.WA_VALUE.valuesToString());
        return getWorkAttributeValueEntitiesByQuery(query);
    }

    private Collection<WorkAttributeValueEntity> getWorkAttributeValueEntitiesByWorklogAndAttributeId(long worklogId, long workAttributeId) {
        // Aliases AV and WA must match the prefixes used in the join condition. The worklog filter
        // is left unqualified because only WA_VALUE has that column.
        Query query = Query.select(WorkAttributeValueEntity.WA_VALUE.valuesToString())
                .join(WorkAttributeEntity.class, "AV." + WORK_ATTRIBUTE_ID + " = WA." + WorkAttributeEntity.WA.ID)
                .alias(WorkAttributeEntity.class, "WA")
                .alias(WorkAttributeValueEntity.class, "AV")
                .where(WORKLOG_ID + " = ? AND WA." + WorkAttributeEntity.WA.ID + " = ?", worklogId, workAttributeId);

        return getWorkAttributeValueEntitiesByQuery(query);
    }

    private Collection<WorkAttributeValueEntity> getWorkAttributeValueEntitiesByWorklogAndType(long worklogId, Type type) {
        // Filters on the TYPE column of the joined attribute row, so the values of one worklog are
        // restricted to attributes of the given type.
        Query query = Query.select(WorkAttributeValueEntity.WA_VALUE.valuesToString())
                .join(WorkAttributeEntity.class, "AV." + WORK_ATTRIBUTE_ID + " = WA." + WorkAttributeEntity.WA.ID)
                .alias(WorkAttributeEntity.class, "WA")
                .alias(WorkAttributeValueEntity.class, "AV")
                .where(WORKLOG_ID + " = ? AND " + WorkAttributeEntity.WA.TYPE + " = ?", worklogId, type);

        return getWorkAttributeValueEntitiesByQuery(query);
    }

    @Override
    public Collection<WorkAttributeValue> getWorkAttributeValuesByWorklogsAndType(List<Long> worklogIds,
                                                                                  Type type) {
        // An empty list returns a new empty list and runs no query.
        if (worklogIds.isEmpty()) {
            return Lists.newArrayList();
        }

        Collection<WorkAttributeValueEntity> workAttributeValueEntities = Lists.newArrayList();
        // query the worklog ids in chunks of at most 999
        for (Collection<Long> worklogIdChunk : Iterables.partition(Lists.newArrayList(worklogIds), QueryBuilder.MAX_QUERY_SIZE)) {
            // The builder's IN and equality clauses are combined with a join added afterwards, so
            // the TYPE clause resolves against the WA attribute table.
            Query query = new QueryBuilder()
                    .add(new QueryBuilder.InClause(WORKLOG_ID.name(), worklogIdChunk))
                    .add(new QueryBuilder.EqClause(WorkAttributeEntity.WA.TYPE.name(), type))
                    .build(WorkAttributeValueEntity.WA_VALUE.valuesToString())
                    .join(WorkAttributeEntity.class, "AV." + WORK_ATTRIBUTE_ID + " = WA." + WorkAttributeEntity.WA.ID)
                    .alias(WorkAttributeEntity.class, "WA")
                    .alias(WorkAttributeValueEntity.class, "AV");
            // Entities from all chunks are collected first and converted once at the end, where
            // the converter loads the attribute definitions a single time.
            workAttributeValueEntities.addAll(getWorkAttributeValueEntitiesByQuery(query));
        }
        return workAttributeValueConverterService.convert(workAttributeValueEntities).getAllValues();
    }

    @Override
    public boolean isWorkAttributeUsedForType(Type type) {
        // Counts value rows whose attribute has the given type. It is true as soon as one value
        // exists for any attribute of that type.
        Query query = Query.select(WorkAttributeValueEntity.WA_VALUE.valuesToString())
                .join(WorkAttributeEntity.class, "AV." + WORK_ATTRIBUTE_ID + " = WA." + WorkAttributeEntity.WA.ID)
                .alias(WorkAttributeEntity.class, "WA")
                .alias(WorkAttributeValueEntity.class, "AV")
                .where(WorkAttributeEntity.WA.TYPE + " = ? ", type);

        return ao.count(WorkAttributeValueEntity.class, query) > 0;
    }


    private Collection<WorkAttributeValueEntity> getWorkAttributeValueEntitiesByQuery(Query query) {
        final Collection<WorkAttributeValueEntity> workAttributeValueEntities = newArrayList();

        // ActiveObjects streams matching rows one by one into this callback. The list fills in the
        // order the rows arrive and is returned after streaming ends.
        ao.stream(WorkAttributeValueEntity.class, query, new EntityStreamCallback<WorkAttributeValueEntity, Long>() {
            @Override
            public void onRowRead(WorkAttributeValueEntity workAttributeValueEntity) {
                workAttributeValueEntities.add(workAttributeValueEntity);
            }
        });

        return workAttributeValueEntities;
    }
}
