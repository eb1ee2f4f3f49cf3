// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.internal.querydsl.schema.SchemaProvider: the
// physical schema, table and column names of logical ones.
package com.atlassian.pocketknife.internal.querydsl.schema;

import java.sql.Connection;
import java.util.Optional;

public interface SchemaProvider {
    Optional<String> getProductSchema();

    Optional<String> getTableName(Connection connection, String logicalTableName);

    Optional<String> getColumnName(Connection connection, String logicalTableName, String logicalColumnName);
}
