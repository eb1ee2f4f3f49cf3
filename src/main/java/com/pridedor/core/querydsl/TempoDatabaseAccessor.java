/*
 * Implements the pocketknife DatabaseAccessor on top of an ActiveObjects DatabaseProvider. Only
 * runInTransaction does work: it opens a connection, wraps it as an externally managed
 * DatabaseConnection and passes it to the function. The run and runInNewTransaction methods throw
 * UnsupportedOperationException.
 */
package com.pridedor.core.querydsl;

import com.atlassian.pocketknife.api.querydsl.DatabaseAccessor;
import com.atlassian.pocketknife.api.querydsl.DatabaseConnection;
import com.atlassian.pocketknife.api.querydsl.DatabaseConnectionConverter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Function;

import net.java.ao.DatabaseProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempoDatabaseAccessor implements DatabaseAccessor {

    private final DatabaseProvider databaseProvider;
    private final DatabaseConnectionConverter databaseConnectionConverter;

    @Autowired
    public TempoDatabaseAccessor(final DatabaseProvider databaseProvider, final DatabaseConnectionConverter databaseConnectionConverter) {
        this.databaseProvider = databaseProvider;
        this.databaseConnectionConverter = databaseConnectionConverter;
    }

    public <T> T runInNewTransaction(final Function<DatabaseConnection, T> function) {
        throw new UnsupportedOperationException("runInNewTransaction");
    }

    @Override
    public <T> T runInTransaction(final Function<DatabaseConnection, T> function) {
        // The connection is closed once the function returns or throws, so the function must not
        // keep the DatabaseConnection for later use.
        try (Connection connection = databaseProvider.getConnection()) {
            return function.apply(databaseConnectionConverter.convertExternallyManaged(connection));
        } catch (SQLException e) {
            // Since a Function cannot throw checked exceptions, this SQLException comes from
            // opening or closing the connection and is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public <T> T run(final Function<DatabaseConnection, T> function) {
        throw new UnsupportedOperationException("run");
    }
}
