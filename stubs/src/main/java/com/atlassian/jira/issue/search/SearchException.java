// Stand-in for Jira's com.atlassian.jira.issue.search.SearchException.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }
}
