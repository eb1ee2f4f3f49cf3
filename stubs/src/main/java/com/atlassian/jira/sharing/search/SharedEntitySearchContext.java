// Stand-in for Jira's com.atlassian.jira.sharing.search.SharedEntitySearchContext: search the entities a user may use.
package com.atlassian.jira.sharing.search;

public enum SharedEntitySearchContext {
    USE
}
