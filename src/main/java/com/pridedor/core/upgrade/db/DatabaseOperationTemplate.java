package com.pridedor.core.upgrade.db;

import com.atlassian.jira.ofbiz.OfBizConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>Provides methods to execute db operations and calling a corresponding
 * {@link ResultSetHandler} to deal with the operation's data.</p>
 * This template reduces the needed DB code by abstracting all of the standard DB connection / closing
 * boiler plate code and entails a custom implementation of a db operation.
 */
public class DatabaseOperationTemplate {

    private final Logger log = Logger.getLogger(getClass());
    private final OfBizConnectionFactory connectionFactory;

    public DatabaseOperationTemplate(OfBizConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Prepare and execute provided databaseOperation an a DB connection and eventually closing it.
     *
     * @param databaseOperation The implementation of a specific database operation
     * @return An Object that contains the result of a specific operation
     */
    public Object execute(DatabaseOperation databaseOperation) {
        // Every call opens its own connection and always closes it, so nested calls hold two
        // connections at the same time.
        Connection connection = null;
        try {
            connection = connectionFactory.getConnection();
            return databaseOperation.execute(connection);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // A failure to close is only logged, so it never replaces the operation's result
                // or its exception.
                if (connection != null && !connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException e) {
                log.error("Could not close DB connection.", e);
            }
        }
    }

    /**
     * Executes an updatable query and let's the client pass an result set handler to handle the query result.
     * An updatable query returns an editable result set that the handler can use to manipulate the original data
     * by adding, changing or removing rows.
     * A new db connection is created, the given statement is executed, the result is sent to the handle() method
     * for manipulation and, at last, the connection is closed again.
     *
     * @param query the query to execute
     * @param resultSetHandler the callback function
     * @return executes DatabaseOperationTemplate.execute(DatabaseOperation)
     */
    public Object executeUpdatable(final String query, final ResultSetHandler resultSetHandler) {
        return execute(new DatabaseOperation() {
            @Override
            public Object execute(Connection connection) throws SQLException {
                PreparedStatement statement = null;
                try {
                    // The result set is forward-only and updatable, so the handler can walk it
                    // once and call deleteRow or updateRow. If the query cannot be updated, the
                    // driver may return a read-only set, and then those calls throw.
                    statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet = statement.executeQuery();
                    // Closing the statement afterwards also closes this result set, so the handler
                    // must finish with it before returning.
                    return resultSetHandler.handle(resultSet);
                } finally {
                    if (statement != null && !statement.isClosed()) {
                        statement.close();
                    }
                }
            }
        });
    }

    /**
     * Executes a query and let's the client pass an result set handler to handle the query result.
     * Work-horse that takes care of opening and closing a database connection
     * and executing the DatabaseOperation provided.
     *
     * @param query the query to execute
     * @param resultSetHandler the callback function
     * @return executes DatabaseOperationTemplate.execute(DatabaseOperation)
     */
    public Object execute(final String query, final ResultSetHandler resultSetHandler) {
        return execute(new DatabaseOperation() {
            @Override
            public Object execute(Connection connection) throws SQLException {
                PreparedStatement statement = null;
                try {
                    // The result set has the default type and concurrency: read-only and
                    // forward-only.
                    statement = connection.prepareStatement(query);
                    ResultSet resultSet = statement.executeQuery();
                    return resultSetHandler.handle(resultSet);
                } finally {
                    if (statement != null && !statement.isClosed()) {
                        statement.close();
                    }
                }
            }
        });
    }
}
