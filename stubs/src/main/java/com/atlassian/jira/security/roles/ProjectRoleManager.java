// Stand-in for Jira's com.atlassian.jira.security.roles.ProjectRoleManager.
package com.atlassian.jira.security.roles;

import com.atlassian.jira.project.Project;

public interface ProjectRoleManager {
    /** Null when there is no role with that id. */
    ProjectRole getProjectRole(Long id);

    DefaultRoleActors getDefaultRoleActors(ProjectRole projectRole);

    ProjectRoleActors getProjectRoleActors(ProjectRole projectRole, Project project);

    void updateProjectRoleActors(ProjectRoleActors projectRoleActors);
}
