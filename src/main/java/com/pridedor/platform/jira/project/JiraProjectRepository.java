/*
 * Looks up Jira projects through ProjectManager and returns them as TempoProject values inside
 * ServiceOutcome results. A missing project becomes a NOT_FOUND error outcome rather than a null
 * value.
 */
package com.pridedor.platform.jira.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.platform.api.project.ProjectRepository;
import com.pridedor.platform.api.project.TempoProject;

import java.util.List;
import java.util.stream.Collectors;

public class JiraProjectRepository implements ProjectRepository {

    private final ProjectManager projectManager;

    public JiraProjectRepository(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public ServiceOutcome<TempoProject> getProject(long projectId) {
        // toTempoProject passes a null project through as null, and the check below relies on that
        // to detect an unknown id.
        TempoProject project = JiraProjectUtils.toTempoProject(projectManager.getProjectObj(projectId));
        if (project == null) {
            ErrorCollection errors = new SimpleErrorCollection();
            errors.addErrorMessage("No project with id " + projectId, ErrorCollection.Reason.NOT_FOUND);
            // The caller gets an outcome that carries the message, for example "No project with id
            // 42", instead of an exception.
            return ServiceOutcomeImpl.from(errors);
        }
        return ServiceOutcomeImpl.ok(project);
    }

    @Override
    public ServiceOutcome<List<TempoProject>> getProjects() {
        // Each project is wrapped, and the outcome is ok even when the list is empty.
        return ServiceOutcomeImpl.ok(projectManager.getProjectObjects().stream()
                .map(JiraProjectUtils::toTempoProject)
                .collect(Collectors.toList()));
    }
}
