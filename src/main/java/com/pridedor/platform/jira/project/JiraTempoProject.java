/*
 * Wraps a Jira project as a TempoProject and passes id and key through to it; it also hands the
 * wrapped project back, for example to JiraProjectUtils.toProject.
 */
package com.pridedor.platform.jira.project;

import com.atlassian.jira.project.Project;
import com.pridedor.platform.api.project.TempoProject;

public class JiraTempoProject implements TempoProject {

    private final Project project;

    public JiraTempoProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public Long getId() {
        return project.getId();
    }

    @Override
    public String getKey() {
        return project.getKey();
    }
}
