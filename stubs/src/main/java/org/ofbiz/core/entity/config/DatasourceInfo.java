// Stand-in for OfBiz's org.ofbiz.core.entity.config.DatasourceInfo: the database schema Jira's tables are in.
package org.ofbiz.core.entity.config;

public class DatasourceInfo {
    private final String schemaName;

    public DatasourceInfo(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
