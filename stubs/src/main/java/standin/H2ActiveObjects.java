// Stand-in for Atlassian's Active Objects: an EntityManager of activeobjects-core on the in-memory H2 database,
// tables named AO_013613_<TABLE> as the plugin's own SQL expects; SQL exceptions come out unchecked.
package standin;

import com.atlassian.activeobjects.external.ActiveObjects;
import net.java.ao.DBParam;
import net.java.ao.DatabaseProvider;
import net.java.ao.DefaultSchemaConfiguration;
import net.java.ao.DisposableDataSource;
import net.java.ao.EntityManager;
import net.java.ao.EntityManagerConfiguration;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.SchemaConfiguration;
import net.java.ao.Transaction;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianIndexNameConverter;
import net.java.ao.atlassian.AtlassianSequenceNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.atlassian.AtlassianTriggerNameConverter;
import net.java.ao.atlassian.AtlassianUniqueNameConverter;
import net.java.ao.db.H2DatabaseProvider;
import net.java.ao.schema.FieldNameConverter;
import net.java.ao.schema.IndexNameConverter;
import net.java.ao.schema.NameConverters;
import net.java.ao.schema.SequenceNameConverter;
import net.java.ao.schema.TableNameConverter;
import net.java.ao.schema.TriggerNameConverter;
import net.java.ao.schema.UniqueNameConverter;
import net.java.ao.schema.info.EntityInfoResolverFactory;
import net.java.ao.schema.info.SimpleEntityInfoResolverFactory;

import java.sql.SQLException;

public class H2ActiveObjects implements ActiveObjects {
    /**
     * Every table gets this one fixed prefix here, while Active Objects derives each plugin's
     * table prefix from its plugin key.
     */
    static final String TABLE_PREFIX = "AO_013613_";
    private final EntityManager entityManager;

    H2ActiveObjects(DisposableDataSource dataSource) {
        entityManager = new EntityManager(new H2DatabaseProvider(dataSource, "PUBLIC"), new EntityManagerConfiguration() {
            @Override
            public boolean useWeakCache() {
                return true;
            }

            @Override
            public NameConverters getNameConverters() {
                return new NameConverters() {
                    private final TableNameConverter tables = new AtlassianTableNameConverter(name -> TABLE_PREFIX + name);
                    private final FieldNameConverter fields = new AtlassianFieldNameConverter();

                    @Override
                    public TableNameConverter getTableNameConverter() {
                        return tables;
                    }

                    @Override
                    public FieldNameConverter getFieldNameConverter() {
                        return fields;
                    }

                    @Override
                    public SequenceNameConverter getSequenceNameConverter() {
                        return new AtlassianSequenceNameConverter();
                    }

                    @Override
                    public TriggerNameConverter getTriggerNameConverter() {
                        return new AtlassianTriggerNameConverter();
                    }

                    @Override
                    public IndexNameConverter getIndexNameConverter() {
                        return new AtlassianIndexNameConverter();
                    }

                    @Override
                    public UniqueNameConverter getUniqueNameConverter() {
                        return new AtlassianUniqueNameConverter();
                    }
                };
            }

            @Override
            public SchemaConfiguration getSchemaConfiguration() {
                return new DefaultSchemaConfiguration();
            }

            @Override
            public EntityInfoResolverFactory getEntityInfoResolverFactory() {
                return new SimpleEntityInfoResolverFactory();
            }
        });
    }

    /** The database provider under Active Objects, which the plugin's QueryDSL code takes its connections from. */
    DatabaseProvider getDatabaseProvider() {
        return entityManager.getProvider();
    }

    interface SqlCall<T> {
        T call() throws SQLException;
    }

    /** Runs the call in one transaction: committed when it returns, rolled back when it throws. */
    <T> T inTransaction(SqlCall<T> call) throws SQLException {
        return new Transaction<T>(entityManager) {
            @Override
            protected T run() throws SQLException {
                return call.call();
            }
        }.execute();
    }

    private static <T> T sql(SqlCall<T> call) {
        try {
            return call.call();
        } catch (SQLException e) {
            // Failed SQL comes out as an IllegalStateException here, while Active Objects wraps it
            // in its own unchecked exception type.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        sql(() -> {
            entityManager.migrate(entities);
            return null;
        });
    }

    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        return sql(() -> entityManager.create(type, params));
    }

    @Override
    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        return sql(() -> entityManager.get(type, key));
    }

    @Override
    public void delete(RawEntity<?>... entities) {
        sql(() -> {
            entityManager.delete(entities);
            return null;
        });
    }

    @Override
    public <K> int deleteWithSQL(Class<? extends RawEntity<K>> type, String criteria, Object... parameters) {
        return sql(() -> entityManager.deleteWithSQL(type, criteria, parameters));
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        return sql(() -> entityManager.find(type, query));
    }

    @Override
    public <T extends RawEntity<K>, K> void stream(Class<T> type, EntityStreamCallback<T, K> callback) {
        sql(() -> {
            entityManager.stream(type, callback);
            return null;
        });
    }

    @Override
    public <T extends RawEntity<K>, K> void stream(Class<T> type, Query query, EntityStreamCallback<T, K> callback) {
        sql(() -> {
            entityManager.stream(type, query, callback);
            return null;
        });
    }

    @Override
    public <K> int count(Class<? extends RawEntity<K>> type) {
        return sql(() -> entityManager.count(type));
    }

    @Override
    public <K> int count(Class<? extends RawEntity<K>> type, Query query) {
        return sql(() -> entityManager.count(type, query));
    }
}
