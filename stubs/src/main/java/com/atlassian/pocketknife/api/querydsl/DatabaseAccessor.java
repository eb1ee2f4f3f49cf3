// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.api.querydsl.DatabaseAccessor.
package com.atlassian.pocketknife.api.querydsl;

import java.util.function.Function;

public interface DatabaseAccessor {
    <T> T runInTransaction(Function<DatabaseConnection, T> function);
}
