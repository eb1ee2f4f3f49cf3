// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.api.querydsl.DatabaseConnection: QueryDSL SQL
// clauses on one JDBC connection.
package com.atlassian.pocketknife.api.querydsl;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;

public interface DatabaseConnection {
    SQLInsertClause insert(RelationalPath<?> entity);

    SQLDeleteClause delete(RelationalPath<?> entity);

    <T> SQLQuery<T> select(Expression<T> expression);

    SQLQuery<Tuple> select(Expression<?>... expressions);
}
