package com.pridedor.core.utils;

import com.atlassian.jira.ofbiz.OfBizConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

public final class DBUtils {

    public enum DatabaseType {
        POSTGRESQL, MYSQL, ORACLE, MSSQL, H2, HSQL, UNKNOWN
    }

    private DBUtils() {
    }

    /**
     * @return the kind of database of the host, from its product name
     */
    public static DatabaseType getDatabaseType(OfBizConnectionFactory connectionFactory) {
        try (Connection connection = connectionFactory.getConnection()) {
            String productName = connection.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
            if (productName.contains("postgres")) {
                return DatabaseType.POSTGRESQL;
            } else if (productName.contains("mysql")) {
                return DatabaseType.MYSQL;
            } else if (productName.contains("oracle")) {
                return DatabaseType.ORACLE;
            } else if (productName.contains("microsoft")) {
                return DatabaseType.MSSQL;
            } else if (productName.contains("h2")) {
                return DatabaseType.H2;
            } else if (productName.contains("hsql")) {
                return DatabaseType.HSQL;
            }
            return DatabaseType.UNKNOWN;
        } catch (SQLException e) {
            throw new IllegalStateException("Could not read the database type", e);
        }
    }
}
