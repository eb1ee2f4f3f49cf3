// Stand-in Jira: the projects a user may browse (all of them, or by id) and the projects the user viewed last (from
// the instance data's recentProjects).
package standin;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.project.ProjectAction;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserProjectHistoryManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class StandInProjects implements ProjectService, UserProjectHistoryManager {
    private final StandInIssues issues;

    StandInProjects(StandInIssues issues) {
        this.issues = issues;
    }

    @Override
    public GetProjectResult getProjectById(ApplicationUser user, Long id) {
        Project project = issues.getProjectObj(id);
        ErrorCollection errors = new SimpleErrorCollection();
        if (project == null || !issues.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user)) {
            errors.addErrorMessage("No project could be found with id '" + id + "'.", ErrorCollection.Reason.NOT_FOUND);
            project = null;
        }
        return new GetProjectResult(errors, project);
    }

    @Override
    public ServiceOutcome<List<Project>> getAllProjects(ApplicationUser user) {
        return getAllProjectsForAction(user, ProjectAction.VIEW_ISSUES);
    }

    @Override
    public ServiceOutcome<List<Project>> getAllProjectsForAction(ApplicationUser user, ProjectAction action) {
        return ServiceOutcomeImpl.ok(issues.getProjectObjects().stream()
                .filter(project -> issues.hasPermission(action.getPermission(), project, user))
                .collect(Collectors.toList()));
    }

    @Override
    public List<Project> getProjectHistoryWithPermissionChecks(ProjectAction projectAction, ApplicationUser user) {
        // Recent projects come from the user's fixed instance data, so viewing a project never
        // changes them, unlike Jira, which records each visit; a user that is not a StandInUser
        // has none.
        if (!(user instanceof StandInUser)) {
            return Collections.emptyList();
        }
        return ((StandInUser) user).data().recentProjects.stream()
                .map(issues::getProjectObjByKey)
                .filter(Objects::nonNull)
                .filter(project -> issues.hasPermission(projectAction.getPermission(), project, user))
                .collect(Collectors.toList());
    }
}
