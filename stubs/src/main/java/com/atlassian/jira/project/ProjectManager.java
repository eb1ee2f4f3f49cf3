// Stand-in for Jira's com.atlassian.jira.project.ProjectManager.
package com.atlassian.jira.project;

import java.util.List;

public interface ProjectManager {
    Project getProjectObj(Long id);

    Project getProjectObjByKey(String key);

    List<Project> getProjectObjects();
}
