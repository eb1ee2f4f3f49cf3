// Stand-in for Jira's com.atlassian.jira.sharing.SharedEntity: an entity users share (a filter).
package com.atlassian.jira.sharing;

public interface SharedEntity {
    Long getId();

    String getName();
}
