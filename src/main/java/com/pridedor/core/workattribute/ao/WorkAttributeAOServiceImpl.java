/*
 * Reads and writes work attribute rows through ActiveObjects and turns each WorkAttributeEntity
 * into a WorkAttribute. Reads stream matching rows into a list and then map them with
 * ENTITY_TO_WORK_ATTRIBUTE. That converter resolves the localized type name and, for static list
 * attributes, fetches their values from StaticListValueAOService. Creation refuses a second
 * attribute of a single-instance type. Deletion removes dependent value and static list rows
 * before removing the attribute itself.
 */
package com.pridedor.core.workattribute.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridedor.core.query.QueryBuilder;
import com.pridedor.core.query.QueryBuilder.EqClause;
import com.pridedor.core.workattribute.ao.WorkAttributeEntity.WA;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.platform.api.i18n.I18nResources;

import java.util.Collection;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

/**
 * This class is the ActiveObjects implementation of the {@link com.pridedor.core.workattribute.ao.WorkAttributeAOService}
 */
public class WorkAttributeAOServiceImpl implements WorkAttributeAOService {

    private final ActiveObjects ao;
    private final StaticListValueAOService staticListValueAOService;
    private final I18nResources i18nResources;

    public WorkAttributeAOServiceImpl(
            final ActiveObjects ao,
            final StaticListValueAOService staticListValueAOService,
            final I18nResources i18nResources) {
        this.ao = ao;
        this.staticListValueAOService = staticListValueAOService;
        this.i18nResources = i18nResources;
    }

    @Override
    public WorkAttribute createWorkAttribute(final WorkAttribute workAttribute) {
        // ACCOUNT and BILLABLE_SECONDS may appear on only one attribute; a second one returns null
        // without writing. The key is not checked here; the KEY column carries a unique
        // constraint.
        if (isDuplicateType(workAttribute))
            return null;
        // The type column stores the Type enum taken from getType().getValue(), the same value
        // that the type queries compare against.
        final WorkAttributeEntity workAttributeEntity = ao.create(WorkAttributeEntity.class,
                new DBParam(WorkAttributeEntity.WA.KEY.name(), workAttribute.getKey()),
                new DBParam(WorkAttributeEntity.WA.NAME.name(), workAttribute.getName()),
                new DBParam(WorkAttributeEntity.WA.TYPE.name(), workAttribute.getType().getValue()),
                new DBParam(WorkAttributeEntity.WA.EXTERNAL_URL.name(), workAttribute.getExternalUrl()),
                new DBParam(WorkAttributeEntity.WA.REQUIRED.name(), workAttribute.isRequired()),
                new DBParam(WorkAttributeEntity.WA.SEQUENCE.name(), workAttribute.getSequence()));
        // Converts the new entity straight away, so a STATIC_LIST attribute already triggers a
        // static list lookup (normally empty).
        return ENTITY_TO_WORK_ATTRIBUTE.apply(workAttributeEntity);
    }

    @Override
    public WorkAttribute updateWorkAttribute(final WorkAttribute workAttribute) {
        // Key and type are never rewritten; only the name, external URL, required flag and
        // sequence can change.
        final WorkAttributeEntity workAttributeEntity = getWorkAttributeEntityById(workAttribute.getId());
        if (workAttributeEntity != null) {
            workAttributeEntity.setName(workAttribute.getName());
            workAttributeEntity.setExternalUrl(workAttribute.getExternalUrl());
            workAttributeEntity.setRequired(workAttribute.isRequired());
            workAttributeEntity.setSequence(workAttribute.getSequence());
            workAttributeEntity.save();
        }
        // For an unknown id the entity is null, and the converter then returns null.
        return ENTITY_TO_WORK_ATTRIBUTE.apply(workAttributeEntity);
    }

    @Override
    public boolean deleteWorkAttribute(final int workAttributeId) {
        // Value rows and static list rows are deleted before the attribute itself, so none is left
        // pointing at a removed attribute.
        final WorkAttributeEntity workAttributeEntity = getWorkAttributeEntityById(workAttributeId);
        if (workAttributeEntity != null) {
            for (WorkAttributeValueEntity workAttributeValueEntity : workAttributeEntity.getValues()) {
                ao.delete(workAttributeValueEntity);
            }
            for (StaticListValueEntity staticListValueEntity : workAttributeEntity.getStaticListValues()) {
                ao.delete(staticListValueEntity);
            }
            ao.delete(workAttributeEntity);
            return true;
        }
        return false;
    }

    @Override
    public Collection<WorkAttribute> getWorkAttributes() {
        // Collections2.transform returns a lazy view: the converter runs on each iteration,
        // repeating the i18n and static list lookups every time.
        return Collections2.transform(
                getWorkAttributeEntitiesByQuery(Query.select(WA.valuesToString())),
                ENTITY_TO_WORK_ATTRIBUTE
        );
    }

    @Override
    public WorkAttribute getWorkAttributeById(final int id) {
        return ENTITY_TO_WORK_ATTRIBUTE.apply(getWorkAttributeEntityById(id));
    }

    @Override
    public WorkAttribute getWorkAttributeByKey(final String key) {
        // The select list names every WA column, so each streamed entity carries every field the
        // converter reads.
        final Query query = new QueryBuilder()
                .add(new EqClause(WA.KEY.name(), key))
                .build(WA.valuesToString());
        final Collection<WorkAttributeEntity> workAttributeEntities = getWorkAttributeEntitiesByQuery(query);
        // KEY is unique, so there is at most one match; none gives null.
        final WorkAttributeEntity workAttributeEntity = workAttributeEntities.iterator().hasNext() ?
                workAttributeEntities.iterator().next() : null;
        return ENTITY_TO_WORK_ATTRIBUTE.apply(workAttributeEntity);
    }

    @Override
    public Collection<WorkAttribute> getWorkAttributesByType(final Type type) {
        // Also a lazy transformed view; an empty result gives an empty collection, not null.
        final Query query = new QueryBuilder()
                .add(new EqClause(WA.TYPE.name(), type))
                .build(WA.valuesToString());
        return Collections2.transform(
                getWorkAttributeEntitiesByQuery(query),
                ENTITY_TO_WORK_ATTRIBUTE
        );
    }

    @Override
    public boolean doesWorkAttributeExist(final int id) {
        // Selects only ID because count needs no other columns.
        final Query query = new QueryBuilder()
                .add(new EqClause(WA.ID.name(), id))
                .build(WA.ID.name());
        return ao.count(WorkAttributeEntity.class, query) > 0;
    }

    @Override
    public boolean isDuplicateKey(final WorkAttribute workAttribute) {
        // A null attribute or null key counts as not duplicated. The second clause, built with the
        // attribute's own id and the true flag, further filters the rows that share the key.
        if (workAttribute != null && workAttribute.getKey() != null) {
            final Query query = new QueryBuilder()
                    .add(new EqClause(WA.KEY.name(), workAttribute.getKey()))
                    .add(new EqClause(WA.ID.name(), workAttribute.getId(), true))
                    .build(WA.valuesToString());
            return ao.count(WorkAttributeEntity.class, query) > 0;
        }
        return false;
    }

    @Override
    public boolean isDuplicateType(final WorkAttribute workAttribute) {
        // For any other type, or a null type, the check returns false, so those types can have any
        // number of attributes.
        if (workAttribute != null
                && workAttribute.getType() != null
                && (Type.ACCOUNT.equals(workAttribute.getType().getValue()) ||
                Type.BILLABLE_SECONDS.equals(workAttribute.getType().getValue()))) {
            // Matches rows with the same Type, filtered by an ID clause carrying the attribute's
            // own id and the true flag.
            final Query query = new QueryBuilder()
                    .add(new EqClause(WA.TYPE.name(), workAttribute.getType().getValue()))
                    .add(new EqClause(WA.ID.name(), workAttribute.getId(), true))
                    .build(WA.ID.name());
            return ao.count(WorkAttributeEntity.class, query) > 0;
        }
        return false;
    }

    @Override
    public int getWorkAttributeCount() {
        // Counts rows directly, with no query and no conversion.
        return ao.count(WorkAttributeEntity.class);
    }

    @Override
    public Function<WorkAttributeEntity, WorkAttribute> getEntityToWorkAttributeFunction() {
        return ENTITY_TO_WORK_ATTRIBUTE;
    }

    /**
     * Returns null when no row has this id; callers check for it or pass it to the converter,
     * which maps null to null.
     */
    private WorkAttributeEntity getWorkAttributeEntityById(final int id) {
        return ao.get(WorkAttributeEntity.class, id);
    }

    /**
     * Collects streamed rows into an ArrayList, so the result keeps stream order and the entities
     * are loaded before any transform applies.
     */
    private Collection<WorkAttributeEntity> getWorkAttributeEntitiesByQuery(final Query query) {
        final Collection<WorkAttributeEntity> workAttributeEntities = Lists.newArrayList();
        ao.stream(WorkAttributeEntity.class, query, new EntityStreamCallback<WorkAttributeEntity, Integer>() {
            @Override
            public void onRowRead(WorkAttributeEntity workAttributeEntity) {
                workAttributeEntities.add(workAttributeEntity);
            }
        });
        return workAttributeEntities;
    }

    /**
     * Function which converts a database entity into a work attribute
     */
    private final Function<WorkAttributeEntity, WorkAttribute> ENTITY_TO_WORK_ATTRIBUTE = new Function<WorkAttributeEntity, WorkAttribute>() {
        @Override
        public WorkAttribute apply(final WorkAttributeEntity workAttributeEntity) {
            if (workAttributeEntity == null)
                return null;
            // i18nResources and staticListValueAOService are read when apply runs, not when this
            // field is initialized before the constructor body. The type's display name comes from
            // its i18n key; a null type gives a null WorkAttributeType.
            final WorkAttributeType workAttributeType = workAttributeEntity.getType() != null ?
                    new WorkAttributeType.Builder(workAttributeEntity.getType())
                            .name(i18nResources.getText(workAttributeEntity.getType().getI18nKey()))
                            .build() : null;
            final WorkAttribute.Builder workAttribute = new WorkAttribute.Builder(
                    workAttributeEntity.getKey(),
                    workAttributeEntity.getName(),
                    workAttributeType)
                    .id(workAttributeEntity.getID())
                    .externalUrl(workAttributeEntity.getExternalUrl())
                    .required(workAttributeEntity.isRequired())
                    .sequence(workAttributeEntity.getSequence());
            // Only STATIC_LIST attributes cost an extra service call per conversion; a null reply
            // leaves the builder's default values.
            if (Type.STATIC_LIST.equals(workAttributeEntity.getType())) {
                final Collection<StaticListValue> staticListValues = staticListValueAOService.getStaticListValuesByWorkAttribute(workAttributeEntity.getID());
                if (staticListValues != null) {
                    workAttribute.staticListValues(staticListValues);
                }
            }
            return workAttribute.build();
        }
    };

}
