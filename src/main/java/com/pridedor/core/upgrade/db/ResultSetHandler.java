package com.pridedor.core.upgrade.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
* <p>Interface for custom implementations of result handling in combination with
* the {@link DatabaseOperationTemplate} for more convenient
* handling of the database operation data received</p>
* <p>What we receive in handle(ResultSet resultSet) is already the result of a
* db statement. It is up to us to decide what we do with that data.
* See the implementations of this interface as an example.</p>
*/
public interface ResultSetHandler {
    /**
     * Gets the open result set once and returns the value that execute passes back. The set is
     * closed right after the call, so it must not be kept.
     */
    Object handle(ResultSet resultSet) throws SQLException;
}
