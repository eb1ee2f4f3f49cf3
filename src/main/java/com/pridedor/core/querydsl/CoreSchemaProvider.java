package com.pridedor.core.querydsl;

import com.atlassian.pocketknife.internal.querydsl.schema.ProductSchemaProvider;
import com.atlassian.pocketknife.internal.querydsl.schema.SchemaProvider;

import java.sql.Connection;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides the mapping for tables from Active Objects to SQL tables by
 * prepending the Active Objects table prefix to the logical table names.
 */
public class CoreSchemaProvider implements SchemaProvider {

    /**
     * Active Objects table prefix put in front of every logical table name.
     */
    private static final String PREFIX = "AO_013613_";

    private final ProductSchemaProvider productSchemaProvider;

    @Autowired
    public CoreSchemaProvider(final ProductSchemaProvider productSchemaProvider) {
        this.productSchemaProvider = productSchemaProvider;
    }

    public Optional<String> getProductSchema() {
        return productSchemaProvider.getProductSchema();
    }

    public Optional<String> getTableName(Connection connection, String logicalTableName) {
        // Always maps, whatever the connection: WORKLOG becomes AO_013613_WORKLOG.
        return Optional.of(PREFIX + logicalTableName);
    }

    public Optional<String> getColumnName(Connection connection, String logicalTableName, String logicalColumnName) {
        // Empty means no column mapping is given here.
        return Optional.empty();
    }

}
