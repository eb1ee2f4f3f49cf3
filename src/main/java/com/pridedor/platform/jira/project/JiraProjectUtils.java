/*
 * Converts between Jira projects and their TempoProject wrappers in both directions, mapping null
 * to null.
 */
package com.pridedor.platform.jira.project;

import com.atlassian.jira.project.Project;
import com.pridedor.platform.api.project.TempoProject;

public final class JiraProjectUtils {

    private JiraProjectUtils() {
    }

    public static TempoProject toTempoProject(Project project) {
        return project == null ? null : new JiraTempoProject(project);
    }

    public static Project toProject(TempoProject tempoProject) {
        // The cast needs the TempoProject to be a JiraTempoProject; any other implementation
        // throws ClassCastException.
        return tempoProject == null ? null : ((JiraTempoProject) tempoProject).getProject();
    }
}
