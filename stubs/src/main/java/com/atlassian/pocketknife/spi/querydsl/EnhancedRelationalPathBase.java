// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.spi.querydsl.EnhancedRelationalPathBase: a QueryDSL
// table on a logical table name, with builders for its columns.
package com.atlassian.pocketknife.spi.querydsl;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.ColumnMetadata;
import com.querydsl.sql.RelationalPathBase;

public class EnhancedRelationalPathBase<T> extends RelationalPathBase<T> {

    public EnhancedRelationalPathBase(Class<? extends T> type, String logicalTableName) {
        super(type, PathMetadataFactory.forVariable(logicalTableName), "", logicalTableName);
    }

    protected <A extends Number & Comparable<?>> ColumnBuilder<NumberPath<A>> createNumberCol(String name, Class<A> type) {
        return new ColumnBuilder<>(createNumber(name, type), name);
    }

    protected ColumnBuilder<StringPath> createStringCol(String name) {
        return new ColumnBuilder<>(createString(name), name);
    }

    @SuppressWarnings("rawtypes")
    protected <A extends Comparable> ColumnBuilder<DateTimePath<A>> createDateTimeCol(String name, Class<A> type) {
        return new ColumnBuilder<>(createDateTime(name, type), name);
    }

    public class ColumnBuilder<P extends Path<?>> {
        private final P path;
        private ColumnMetadata metadata;
        private boolean primaryKey;

        ColumnBuilder(P path, String name) {
            this.path = path;
            this.metadata = ColumnMetadata.named(name);
        }

        public ColumnBuilder<P> asPrimaryKey() {
            primaryKey = true;
            return notNull();
        }

        public ColumnBuilder<P> notNull() {
            metadata = metadata.notNull();
            return this;
        }

        public ColumnBuilder<P> withSize(int size) {
            metadata = metadata.withSize(size);
            return this;
        }

        public P build() {
            addMetadata(path, metadata);
            if (primaryKey) {
                createPrimaryKey(path);
            }
            return path;
        }
    }
}
