/*
 * Deletes every work attribute whose TYPE column is 'SCRIPT', together with its value rows, using
 * raw SQL through DatabaseOperationTemplate rather than ActiveObjects. removeScriptAttributes
 * walks an updatable, forward-only result set over the matching attribute rows. For each row it
 * first deletes the attribute's value rows with a second updatable query, then deletes the
 * attribute row itself and logs its name and external URL. Table and column names go through
 * getFullTableName and formatSqlField, so the SQL carries any configured schema and PostgreSQL
 * quoting.
 */
package com.pridedor.core.upgrade;

import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.jira.ofbiz.OfBizConnectionFactory;
import com.atlassian.sal.api.message.Message;
import com.google.common.annotations.VisibleForTesting;
import com.pridedor.core.upgrade.db.DatabaseOperationTemplate;
import com.pridedor.core.upgrade.db.ResultSetHandler;
import com.pridedor.core.utils.DBUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class UpgradeTask11RemoveScriptWorkAttribute extends UpgradeCore {

    private final OfBizConnectionFactory connectionFactory;
    private final DatabaseOperationTemplate databaseOperationTemplate;

    private static final String TABLE_WORK_ATTRIBUTE = "AO_013613_WORK_ATTRIBUTE";
    private static final String TABLE_WORK_ATTRIBUTE_VALUE = "AO_013613_WA_VALUE";
    private static final String FIELD_ID = "ID";
    private static final String FIELD_WORK_ATTRIBUTE_ID = "WORK_ATTRIBUTE_ID";
    private static final String FIELD_WORK_ATTRIBUTE_NAME = "NAME";
    private static final String FIELD_WORK_ATTRIBUTE_TYPE = "TYPE";
    private static final String FIELD_WORK_ATTRIBUTE_EXTERNAL_URL = "EXTERNAL_URL";

    /**
     * Uses the shared DefaultOfBizConnectionFactory instance. The package-private constructor
     * below lets tests pass in their own factory.
     */
    public UpgradeTask11RemoveScriptWorkAttribute() {
        this(DefaultOfBizConnectionFactory.getInstance());
    }

    @VisibleForTesting
    UpgradeTask11RemoveScriptWorkAttribute(OfBizConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
        databaseOperationTemplate = new DatabaseOperationTemplate(this.connectionFactory);
    }

    @Override
    protected int getMinorBuildNumber() {
        return 11;
    }

    @Override
    public String getShortDescription() {
        return "Ending support for Script work attributes, cleaning up data";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();
        // The logged count covers attribute rows only; deleted value rows are not counted.
        log.info("Removed " + removeScriptAttributes() + " Script work attributes");
        return null;
    }

    int removeScriptAttributes() {
        String selectQuery = "SELECT * FROM " +
                getFullTableName(TABLE_WORK_ATTRIBUTE) + " WHERE " +
                formatSqlField(FIELD_WORK_ATTRIBUTE_TYPE) + " = 'SCRIPT'";

        // A one-element array is used because the anonymous handler can only capture effectively
        // final locals, yet it must increment the count.
        final int[] scriptAttributesRemoved = {0};
        databaseOperationTemplate.executeUpdatable(selectQuery, new ResultSetHandler() {
            @Override
            public Object handle(ResultSet resultSet) throws SQLException {
                while (resultSet.next()) {
                    int id = resultSet.getInt(FIELD_ID);
                    // The template opens a new connection for each executeUpdatable call, so the
                    // value rows are deleted on a second connection while this result set is still
                    // open. They are removed before their attribute row.
                    removeScriptAttributeValues(id);

                    // Name and URL are read before deleteRow, because after a JDBC deleteRow the
                    // cursor no longer points at a readable current row.
                    String name = resultSet.getString(FIELD_WORK_ATTRIBUTE_NAME);
                    String externalUrl = resultSet.getString(FIELD_WORK_ATTRIBUTE_EXTERNAL_URL);

                    resultSet.deleteRow();
                    scriptAttributesRemoved[0]++;

                    log.info("Removing attribute \"" + name + "\" with external url: \"" + externalUrl + "\"");
                }
                return null;
            }
        });
        return scriptAttributesRemoved[0];
    }

    private void removeScriptAttributeValues(int workAttributeId) {
        final String query = "SELECT * FROM " +
                             getFullTableName(TABLE_WORK_ATTRIBUTE_VALUE) + " WHERE " +
                             formatSqlField(FIELD_WORK_ATTRIBUTE_ID) + " = " + workAttributeId;
        databaseOperationTemplate.executeUpdatable(query, new ResultSetHandler() {
            @Override
            public Object handle(ResultSet resultSet) throws SQLException {
                while (resultSet.next()) {
                    resultSet.deleteRow();
                }
                return null;
            }
        });
    }

    /**
     * <p>Postgres lower-case every column which is passed in a query, so we have to use double quotes for every column</p>
     */
    private String formatSqlField(String fieldName) {
        fieldName = fieldName.toUpperCase();
        // Example: "type" becomes TYPE, and on PostgreSQL it is wrapped in double quotes as
        // "TYPE". On other databases it stays unquoted. The database type is looked up on every
        // call.
        return DBUtils.getDatabaseType(connectionFactory) == DBUtils.DatabaseType.POSTGRESQL ? "\"" + fieldName + "\"" : fieldName;
    }

    /**
     * <p>Constructs the full table name with schema name included, if necessary</p>
     * @param tableName the database table
     * @return the full table name including the possible schema name
     */
    private String getFullTableName(String tableName) {
        String schemaName = connectionFactory.getDatasourceInfo().getSchemaName();
        String table = formatSqlField(tableName);

        // A blank or null schema gives just the formatted table name. Schema "jira" gives
        // jira.AO_013613_WA_VALUE, and on PostgreSQL the table part is quoted while the schema is
        // not.
        return StringUtils.isBlank(schemaName) ? table : schemaName + "." + table;
    }
}
