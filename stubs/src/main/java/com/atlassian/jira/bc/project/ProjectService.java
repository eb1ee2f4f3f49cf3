// Stand-in for Jira's com.atlassian.jira.bc.project.ProjectService: the projects a user may see.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.List;

public interface ProjectService {
    GetProjectResult getProjectById(ApplicationUser user, Long id);

    ServiceOutcome<List<Project>> getAllProjects(ApplicationUser user);

    ServiceOutcome<List<Project>> getAllProjectsForAction(ApplicationUser user, ProjectAction action);

    class GetProjectResult extends ServiceOutcomeImpl<Project> {
        public GetProjectResult(ErrorCollection errorCollection, Project project) {
            super(errorCollection, project);
        }

        public Project getProject() {
            return get();
        }
    }
}
