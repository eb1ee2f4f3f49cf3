// Stand-in for Jira's com.atlassian.jira.project.Project.
package com.atlassian.jira.project;

import com.atlassian.jira.avatar.Avatar;

public interface Project {
    Long getId();

    String getKey();

    String getName();

    String getUrl();

    Avatar getAvatar();
}
