// Stand-in for Jira's com.atlassian.jira.project.Project.
package com.atlassian.jira.project;

public interface Project {
    Long getId();

    String getKey();

    String getName();
}
