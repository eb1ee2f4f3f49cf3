// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.api.querydsl.DatabaseConnectionConverter.
package com.atlassian.pocketknife.api.querydsl;

import java.sql.Connection;

public interface DatabaseConnectionConverter {
    /** A connection whose transaction the caller manages. */
    DatabaseConnection convertExternallyManaged(Connection connection);
}
