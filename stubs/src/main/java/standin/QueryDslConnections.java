// Stand-in for Atlassian pocketknife's connection converter: QueryDSL SQL on the stand-in's H2 database, the plugin's
// logical table names turned into physical ones by its schema provider.
package standin;

import com.atlassian.pocketknife.api.querydsl.DatabaseConnection;
import com.atlassian.pocketknife.api.querydsl.DatabaseConnectionConverter;
import com.atlassian.pocketknife.internal.querydsl.schema.SchemaProvider;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.H2Templates;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;
import com.querydsl.sql.SchemaAndTable;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.namemapping.NameMapping;

import java.sql.Connection;
import java.util.function.Supplier;

/**
 * Queries are always written with H2 SQL templates, whatever database the connection is to,
 * whereas pocketknife picks the dialect of the connected database.
 */
public class QueryDslConnections implements DatabaseConnectionConverter {
    private final Supplier<SchemaProvider> schemaProvider;

    QueryDslConnections(Supplier<SchemaProvider> schemaProvider) {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public DatabaseConnection convertExternallyManaged(Connection connection) {
        SchemaProvider schema = schemaProvider.get();
        Configuration configuration = new Configuration(H2Templates.DEFAULT);
        configuration.setDynamicNameMapping(new NameMapping() {
            @Override
            public Optional<SchemaAndTable> getOverride(SchemaAndTable table) {
                return Optional.fromJavaUtil(schema.getTableName(connection, table.getTable())
                        .map(name -> new SchemaAndTable(schema.getProductSchema().orElse(table.getSchema()), name)));
            }

            @Override
            public Optional<String> getColumnOverride(SchemaAndTable table, String column) {
                return Optional.fromJavaUtil(schema.getColumnName(connection, table.getTable(), column));
            }
        });
        SQLQueryFactory queries = new SQLQueryFactory(configuration, () -> connection);
        return new DatabaseConnection() {
            @Override
            public SQLInsertClause insert(RelationalPath<?> entity) {
                return queries.insert(entity);
            }

            @Override
            public SQLDeleteClause delete(RelationalPath<?> entity) {
                return queries.delete(entity);
            }

            @Override
            public <T> SQLQuery<T> select(Expression<T> expression) {
                return queries.select(expression);
            }

            @Override
            public SQLQuery<Tuple> select(Expression<?>... expressions) {
                return queries.select(expressions);
            }
        };
    }
}
