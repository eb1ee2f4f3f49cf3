/*
 * Tells whether the host database is PostgreSQL by reading the JDBC product name from a connection
 * taken from the host's connection factory.
 */
package com.pridedor.core.utils;

import com.atlassian.jira.ofbiz.OfBizConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

public final class DBUtils {

    public enum DatabaseType {
        POSTGRESQL, OTHER
    }

    private DBUtils() {
    }

    /**
     * @return whether the host's database is PostgreSQL, from its product name
     */
    public static DatabaseType getDatabaseType(OfBizConnectionFactory connectionFactory) {
        // try-with-resources closes the connection after the metadata read, also when that read
        // throws.
        try (Connection connection = connectionFactory.getConnection()) {
            // Lower-casing with Locale.ROOT makes the test ignore the server locale, so a product
            // name such as PostgreSQL matches "postgres".
            String productName = connection.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
            return productName.contains("postgres") ? DatabaseType.POSTGRESQL : DatabaseType.OTHER;
        } catch (SQLException e) {
            // A SQLException becomes unchecked, so callers need no throws clause.
            throw new IllegalStateException("Could not read the database type", e);
        }
    }
}
