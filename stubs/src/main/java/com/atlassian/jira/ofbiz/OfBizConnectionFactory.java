// Stand-in for Jira's com.atlassian.jira.ofbiz.OfBizConnectionFactory: JDBC connections to Jira's database.
package com.atlassian.jira.ofbiz;

import org.ofbiz.core.entity.config.DatasourceInfo;

import java.sql.Connection;
import java.sql.SQLException;

public interface OfBizConnectionFactory {
    Connection getConnection() throws SQLException;

    DatasourceInfo getDatasourceInfo();
}
