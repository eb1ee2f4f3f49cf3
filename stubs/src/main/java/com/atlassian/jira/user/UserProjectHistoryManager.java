// Stand-in for Jira's com.atlassian.jira.user.UserProjectHistoryManager: the projects a user recently viewed.
package com.atlassian.jira.user;

import com.atlassian.jira.bc.project.ProjectAction;
import com.atlassian.jira.project.Project;

import java.util.List;

public interface UserProjectHistoryManager {
    List<Project> getProjectHistoryWithPermissionChecks(ProjectAction projectAction, ApplicationUser user);
}
