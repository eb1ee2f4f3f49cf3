// Stand-in for Jira's com.atlassian.jira.scheme.Scheme.
package com.atlassian.jira.scheme;

public interface Scheme {
    Long getId();

    String getName();
}
