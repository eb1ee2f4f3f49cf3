// Stand-in for Jira's com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory: connections to the stand-in Jira's
// database, which the stand-in host hands in at start.
package com.atlassian.jira.ofbiz;

import org.ofbiz.core.entity.config.DatasourceInfo;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DefaultOfBizConnectionFactory implements OfBizConnectionFactory {
    private static volatile DataSource dataSource;

    public static void setDataSource(DataSource jiraDataSource) {
        dataSource = jiraDataSource;
    }

    public static DefaultOfBizConnectionFactory getInstance() {
        return new DefaultOfBizConnectionFactory();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Unlike Jira's, this throws NullPointerException before setDataSource is called.
        return dataSource.getConnection();
    }

    /** The stand-in's tables are in H2's PUBLIC schema. */
    @Override
    public DatasourceInfo getDatasourceInfo() {
        return new DatasourceInfo("PUBLIC");
    }
}
