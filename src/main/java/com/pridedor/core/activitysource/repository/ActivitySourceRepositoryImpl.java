/*
 * Stores and reads activity-source rows through Querydsl queries, each run in its own transaction
 * from the injected DatabaseAccessor. One shared where clause matches rows on worklog id, type
 * name, source id and date together. Both the read-back after insert and the existence check use
 * it. Reads map each result tuple back to an immutable ActivitySource, parsing the stored type
 * name into the enum.
 */
package com.pridedor.core.activitysource.repository;

import com.atlassian.pocketknife.api.querydsl.DatabaseAccessor;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.pridedor.core.activitysource.model.ActivitySource;
import com.pridedor.core.activitysource.model.QActivitySource;
import com.pridedor.core.activitysource.service.ActivitySourceSearchParams;
import com.pridedor.core.datetime.api.TempoDate;
import com.pridedor.core.query.QueryBuilder;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivitySourceRepositoryImpl implements ActivitySourceRepository {
    private final QActivitySource ACTIVITY_SOURCE = new QActivitySource();
    private final DatabaseAccessor databaseAccessor;

    @Autowired
    public ActivitySourceRepositoryImpl(DatabaseAccessor databaseAccessor) {
        this.databaseAccessor = databaseAccessor;
    }

    /**
     * The type and the date are both dereferenced for the insert and the read-back, so they must
     * be non-null as well.
     */
    @Override
    public ActivitySource add(ActivitySource activitySource) {
        if (activitySource == null) {
            throw new IllegalArgumentException("activitySource cannot be null.");
        }

        // The insert and the following select run in separate transactions. The row is read back
        // by matching all four values, not by its generated ID.
        this.databaseAccessor.runInTransaction(databaseConnection -> databaseConnection.insert(ACTIVITY_SOURCE)
                .set(ACTIVITY_SOURCE.worklogID, activitySource.getWorklogId())
                .set(ACTIVITY_SOURCE.sourceId, activitySource.getSourceId())
                .set(ACTIVITY_SOURCE.sourceType, activitySource.getSourceType().name())
                .set(ACTIVITY_SOURCE.sourceDate, activitySource.getSourceDate().toDate()).execute());

        // If more than one row holds the same four values, Querydsl's fetchOne throws because the
        // result is not unique.
        return findActivitySource(getWhereClause(activitySource));
    }

    @Override
    public List<ActivitySource> findActivitySources(ActivitySourceSearchParams searchParams) {
        // An empty worklog id list returns an empty list without running any query. Each batch
        // runs in its own transaction, and results are appended in batch order. For example, 2000
        // ids with a batch size of 999 would run three queries, of 999, 999 and 2 ids.
        List<ActivitySource> activitySources = Lists.newArrayList();

        /* The worklog ids are searched in batches of 999 so that each IN clause stays small. */
        for (List<Long> batch : Iterables.partition(searchParams.getWorklogIds(), QueryBuilder.MAX_QUERY_SIZE)) {
            // Only the worklog ids are split across batches; the source-type filter is repeated
            // unchanged in every batch.
            List<Tuple> tuples = databaseAccessor.runInTransaction(databaseConnection ->
                databaseConnection.select(
                        ACTIVITY_SOURCE.worklogID,
                        ACTIVITY_SOURCE.sourceType,
                        ACTIVITY_SOURCE.sourceId,
                        ACTIVITY_SOURCE.sourceDate)
                .from(ACTIVITY_SOURCE)
                .where(ACTIVITY_SOURCE.worklogID.in(batch)
                    .and(ACTIVITY_SOURCE.sourceType.in(searchParams.getSourceTypes())))
                .fetch());

            activitySources.addAll(toActivitySources(tuples));
        }

        return activitySources;
    }

    @Override
    public void deleteByWorklog(long worklogId) {
        this.databaseAccessor.runInTransaction(databaseConnection ->
                databaseConnection.delete(ACTIVITY_SOURCE)
                        .where(ACTIVITY_SOURCE.worklogID.eq(worklogId))
                        .execute());
    }

    /**
     * Counts the rows that match all four values and returns true for any count above zero, so
     * duplicate rows still give true.
     */
    @Override
    public boolean doesExist(ActivitySource activitySource) {
        return this.databaseAccessor.runInTransaction(databaseConnection ->
                    (databaseConnection.select(ACTIVITY_SOURCE.ID)
                        .from(ACTIVITY_SOURCE)
                        .where(getWhereClause(activitySource))
                        .fetchCount()) > 0L
        );
    }

    private ActivitySource findActivitySource(BooleanExpression whereClause) {
        Tuple result = this.databaseAccessor.runInTransaction(databaseConnection ->
                databaseConnection.select(
                        ACTIVITY_SOURCE.worklogID,
                        ACTIVITY_SOURCE.sourceType,
                        ACTIVITY_SOURCE.sourceId,
                        ACTIVITY_SOURCE.sourceDate)
                        .from(ACTIVITY_SOURCE)
                        .where(whereClause)
                        .fetchOne());

        return toActivitySource(result);
    }

    /**
     * Every column is compared by exact equality, including the Date converted from the TempoDate.
     * The type is compared by its enum name, which matches how add stores it.
     */
    private BooleanExpression getWhereClause(ActivitySource activitySource) {
        return ACTIVITY_SOURCE.worklogID.eq(activitySource.getWorklogId())
                .and(ACTIVITY_SOURCE.sourceType.eq(activitySource.getSourceType().name()))
                .and(ACTIVITY_SOURCE.sourceId.eq(activitySource.getSourceId()))
                .and(ACTIVITY_SOURCE.sourceDate.eq(activitySource.getSourceDate().toDate()));
    }

    private List<ActivitySource> toActivitySources(List<Tuple> tuples) {
        return tuples.stream()
                .map(this::toActivitySource)
                .collect(Collectors.toList());
    }

    /**
     * A stored type string that names no constant becomes a null type, because parse returns null
     * instead of throwing.
     */
    private ActivitySource toActivitySource(Tuple tuple) {
        return new ActivitySource.Builder(
                tuple.get(ACTIVITY_SOURCE.worklogID),
                ActivitySource.SourceType.parse(tuple.get(ACTIVITY_SOURCE.sourceType)),
                tuple.get(ACTIVITY_SOURCE.sourceId),
                TempoDate.ofDeprecatedDate(tuple.get(ACTIVITY_SOURCE.sourceDate))
        ).build();
    }
}
