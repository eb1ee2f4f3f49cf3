/*
 * Stores and reads static list values in the Active Objects table behind StaticListValueEntity and
 * converts each entity into a StaticListValue through ENTITY_TO_STATIC_LIST_VALUE. Queries are
 * built with QueryBuilder equality clauses on SL_VALUE column names and read row by row with
 * ao.stream. Lookups by work attribute, the next sequence and the value-based existence check skip
 * rows flagged removed, getRemovedStaticListValue looks only at removed rows, and the id-based
 * lookups ignore the flag. Updates load the entity by id, copy the changeable fields and save it.
 */
package com.pridedor.core.workattribute.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.query.QueryBuilder;
import com.pridedor.core.workattribute.ao.StaticListValueEntity.SL_VALUE;
import com.pridedor.core.workattribute.api.StaticListValue;

import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Collectors;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

public class StaticListValueAOServiceImpl implements StaticListValueAOService {

    private final ActiveObjects ao;

    public StaticListValueAOServiceImpl(final ActiveObjects ao) {
        this.ao = ao;
    }

    /**
     * Maps a null entity to null, which is how lookups and updates by an unknown id end up
     * returning null.
     */
    private final Function<StaticListValueEntity, StaticListValue> ENTITY_TO_STATIC_LIST_VALUE =
            new Function<StaticListValueEntity, StaticListValue>()
            {
                public StaticListValue apply(final StaticListValueEntity staticListValueEntity)
                {
                    if (staticListValueEntity == null)
                    {
                        return null;
                    }
                    return new StaticListValue.Builder(staticListValueEntity.getName(), staticListValueEntity.getWorkAttribute().getID())
                            .value(staticListValueEntity.getValue())
                            .id(staticListValueEntity.getID())
                            .removed(staticListValueEntity.isRemoved())
                            .sequence(staticListValueEntity.getSequence())
                            .build();
                }
            };

    public StaticListValue createStaticListValue(final StaticListValue staticListValue) {
        return ENTITY_TO_STATIC_LIST_VALUE.apply(createStaticListValueEntity(staticListValue));
    }

    public Collection<StaticListValue> createStaticListValues(final Collection<StaticListValue> staticListValues) {
        Collection<StaticListValueEntity> staticListValueEntities = Lists.newArrayList();
        for (final StaticListValue staticListValue : staticListValues) {
            staticListValueEntities.add(createStaticListValueEntity(staticListValue));
        }
        // Guava's transform returns a lazy view, so the conversion runs again every time the
        // returned collection is iterated; the inserts themselves have already happened in the
        // loop.
        return Collections2.transform(staticListValueEntities, ENTITY_TO_STATIC_LIST_VALUE);
    }

    public StaticListValue updateStaticListValue(final StaticListValue staticListValue) {
        // When no row has this id the entity is null, nothing is saved, and null is returned.
        StaticListValueEntity staticListValueEntity = getStaticListValueEntityById(staticListValue.getId());
        if (staticListValueEntity != null) {
            // Only name, sequence and removed flag are copied; value and work attribute of an
            // existing row never change here.
            staticListValueEntity.setName(staticListValue.getName());
            staticListValueEntity.setSequence(staticListValue.getSequence());
            staticListValueEntity.setRemoved(staticListValue.isRemoved());
            staticListValueEntity.save();
        }
        return ENTITY_TO_STATIC_LIST_VALUE.apply(staticListValueEntity);
    }

    public Collection<StaticListValue> updateStaticListValues(final Collection<StaticListValue> staticListValues) {
        Collection<StaticListValue> updatedStaticListValues = Lists.newArrayList();
        for (final StaticListValue staticListValue : staticListValues) {
            updatedStaticListValues.add(updateStaticListValue(staticListValue));
        }
        // Nulls from unknown ids are dropped, so the result can be shorter than the input: three
        // values with one unknown id give two.
        return updatedStaticListValues.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    public StaticListValue getStaticListValueById(final int id) {
        return ENTITY_TO_STATIC_LIST_VALUE.apply(getStaticListValueEntityById(id));
    }

    public Collection<StaticListValue> getStaticListValuesByWorkAttribute(final int workAttributeId) {
        Query query = getStaticListValueQueryByWorkAttribute(workAttributeId);
        // TreeSet orders by StaticListValue's natural ordering, so the values must be Comparable,
        // and any that compare equal collapse into one element.
        return Sets.newTreeSet(Collections2.transform(getStaticListValueEntitiesByQuery(query), ENTITY_TO_STATIC_LIST_VALUE));
    }

    public int getNextStaticListValueSequence(final int workAttributeId) {
        // Reads only the ID and SEQUENCE columns of rows that are not removed.
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(SL_VALUE.WORK_ATTRIBUTE_ID.name(), workAttributeId))
                .add(new QueryBuilder.EqClause(SL_VALUE.REMOVED.name(), false))
                .build(SL_VALUE.ID.name() + "," + SL_VALUE.SEQUENCE.name());
        final Collection<Integer> sequence = Lists.newArrayList();
        ao.stream(StaticListValueEntity.class, query, staticListValueEntity -> {
            sequence.add(staticListValueEntity.getSequence());
        });
        // No live rows give 0; otherwise the highest sequence plus one, e.g. sequences 0, 2 and 5
        // give 6. Removed rows are ignored, so a removed value's sequence can be handed out again.
        int nextSequence = 0;
        if (!sequence.isEmpty()) {
            nextSequence = sequence.stream().max(Comparator.naturalOrder()).orElse(0) + 1;
        }
        return nextSequence;
    }

    public StaticListValue getRemovedStaticListValue(int workAttributeId, String value) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(SL_VALUE.WORK_ATTRIBUTE_ID.name(), workAttributeId))
                .add(new QueryBuilder.EqClause(SL_VALUE.VALUE.name(), value))
                .add(new QueryBuilder.EqClause(SL_VALUE.REMOVED.name(), true))
                .build(SL_VALUE.valuesToString());
        Collection<StaticListValueEntity> staticListValueEntitiesByQuery = getStaticListValueEntitiesByQuery(query);
        // When several removed rows match, the first row read is returned; none gives null.
        if (staticListValueEntitiesByQuery.iterator().hasNext()) {
            return ENTITY_TO_STATIC_LIST_VALUE.apply(staticListValueEntitiesByQuery.iterator().next());
        }
        return null;
    }

    /**
     * Counts by id alone, so a row flagged removed still reports as existing.
     */
    public boolean doesStaticListValueExist(final int id) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(SL_VALUE.ID.name(), id))
                .build(SL_VALUE.ID.name());
        return ao.count(StaticListValueEntity.class, query) > 0;
    }

    /**
     * Only rows not flagged removed count, so a value present only as removed reports false here
     * yet is found by getRemovedStaticListValue.
     */
    public boolean doesStaticListValueExist(final int workAttributeId, final String value) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(SL_VALUE.WORK_ATTRIBUTE_ID.name(), workAttributeId))
                .add(new QueryBuilder.EqClause(SL_VALUE.VALUE.name(), value))
                .add(new QueryBuilder.EqClause(SL_VALUE.REMOVED.name(), false))
                .build(SL_VALUE.ID.name());
        return ao.count(StaticListValueEntity.class, query) > 0;
    }

    private StaticListValueEntity getStaticListValueEntityById(final int id) {
        return ao.get(StaticListValueEntity.class, id);
    }

    private StaticListValueEntity createStaticListValueEntity(final StaticListValue staticListValue) {
        // No ID parameter is passed, so the database assigns the id of the new row.
        return ao.create(StaticListValueEntity.class,
                new DBParam(SL_VALUE.WORK_ATTRIBUTE_ID.name(), staticListValue.getWorkAttributeId()),
                new DBParam(SL_VALUE.NAME.name(), staticListValue.getName()),
                new DBParam(SL_VALUE.VALUE.name(), staticListValue.getValue()),
                new DBParam(SL_VALUE.REMOVED.name(), staticListValue.isRemoved()),
                new DBParam(SL_VALUE.SEQUENCE.name(), staticListValue.getSequence()));
    }

    private Query getStaticListValueQueryByWorkAttribute(final int workAttributeId) {
        return new QueryBuilder()
                .add(new QueryBuilder.EqClause(SL_VALUE.WORK_ATTRIBUTE_ID.name(), workAttributeId))
                .add(new QueryBuilder.EqClause(SL_VALUE.REMOVED.name(), false))
                .build(SL_VALUE.valuesToString());
    }

    /**
     * Collects every streamed row into a list, so the whole result is held in memory before
     * returning.
     */
    private Collection<StaticListValueEntity> getStaticListValueEntitiesByQuery(Query query) {
        final Collection<StaticListValueEntity> staticListValueEntities = Lists.newArrayList();
        ao.stream(StaticListValueEntity.class, query, new EntityStreamCallback<StaticListValueEntity, Integer>() {
            @Override
            public void onRowRead(StaticListValueEntity staticListValueEntity) {
                staticListValueEntities.add(staticListValueEntity);
            }
        });
        return staticListValueEntities;
    }
}
