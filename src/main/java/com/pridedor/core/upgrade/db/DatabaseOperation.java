package com.pridedor.core.upgrade.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>
 * Provides an interface for building database operations like delete, insert, select etc.
 * Used in combination with the {@link DatabaseOperationTemplate}.
 * </p>
 */
public interface DatabaseOperation {

    /**
     * The actual operation to perform inside a db connection.
     * @param connection the connection to build a db operation on.
     * @return An Object that you can use to judge the operation
     * @throws SQLException thrown if any errors occur.
     */
    Object execute(Connection connection) throws SQLException;
}
