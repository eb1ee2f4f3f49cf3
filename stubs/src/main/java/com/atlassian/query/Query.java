// Stand-in for Jira's com.atlassian.query.Query: a search query and its JQL.
package com.atlassian.query;

public interface Query {
    String getQueryString();
}
