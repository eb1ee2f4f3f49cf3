/*
 * Querydsl column paths over the same ACTIVITY_SOURCE table, which the repository uses to build
 * typed selects, inserts, deletes and filters. Queries refer to columns by the names given here.
 * The names, nullability and 255-character string sizes declared here must therefore stay in line
 * with the entity mapping.
 */
package com.pridedor.core.activitysource.model;

import com.atlassian.pocketknife.spi.querydsl.EnhancedRelationalPathBase;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

public class QActivitySource extends EnhancedRelationalPathBase<ActivitySourceEntity> {
    public final NumberPath<Long> ID = this.createNumberCol("ID", Long.class).asPrimaryKey().build();
    public final NumberPath<Long> worklogID = this.createNumberCol("WORKLOG_ID", Long.class).notNull().build();
    public final StringPath sourceType = this.createStringCol("SOURCE_TYPE").notNull().withSize(255).build();
    public final StringPath sourceId = this.createStringCol("SOURCE_ID").notNull().withSize(255).build();
    public final DateTimePath<Date> sourceDate = this.createDateTimeCol("SOURCE_DATE", Date.class).build();

    public QActivitySource() {
        super(ActivitySourceEntity.class, "ACTIVITY_SOURCE");
    }
}
