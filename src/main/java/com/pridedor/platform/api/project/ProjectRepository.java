package com.pridedor.platform.api.project;

import com.atlassian.jira.bc.ServiceOutcome;

import java.util.List;

public interface ProjectRepository {

    /**
     * @return the project; an outcome with an error and no project when there is none with that id
     */
    ServiceOutcome<TempoProject> getProject(long projectId);

    ServiceOutcome<List<TempoProject>> getProjects();
}
