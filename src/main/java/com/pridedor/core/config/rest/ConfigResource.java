/*
 * Exposes admin-only REST endpoints under /config that change the settings held by
 * TempoCoreConfig: the role ID for viewing all project worklogs, the analytics flag and the
 * privacy banner state. Each endpoint first checks the caller for Jira's global ADMINISTER
 * permission and, on failure, logs the message and returns it as the response body through
 * createError. One endpoint reads the stored role and copies its default user and group actors
 * into every project whose configuration the caller may edit, returning how many projects it
 * processed.
 */
package com.pridedor.core.config.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectAction;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.DefaultRoleActors;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActor;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.google.common.collect.Lists;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.projectrole.TempoProjectRoleManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@Path("/config")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class ConfigResource {

    private static final Logger log = Logger.getLogger(ConfigResource.class);

    private final TempoCoreConfig tempoCoreConfig;
    private final UserAuthenticationContext userAuthenticationContext;
    private final ProjectRoleManager projectRoleManager;
    private final ProjectService projectService;
    private final TempoProjectRoleManager tempoProjectRoleManager;
    private final TempoPermissionManager tempoPermissionManager;
    private final TempoAnalyticsService tempoAnalyticsService;

    public ConfigResource(TempoCoreConfig tempoCoreConfig, UserAuthenticationContext userAuthenticationContext,
                          ProjectRoleManager projectRoleManager, ProjectService projectService,
                          TempoProjectRoleManager tempoProjectRoleManager, TempoPermissionManager tempoPermissionManager,
                          TempoAnalyticsService tempoAnalyticsService
    ) {
        this.tempoCoreConfig = tempoCoreConfig;
        this.userAuthenticationContext = userAuthenticationContext;
        this.projectRoleManager = projectRoleManager;
        this.projectService = projectService;
        this.tempoProjectRoleManager = tempoProjectRoleManager;
        this.tempoPermissionManager = tempoPermissionManager;
        this.tempoAnalyticsService = tempoAnalyticsService;
        // Sets this class's logger to INFO so its log.info lines are not dropped by a stricter
        // inherited level.
        log.setLevel(Level.INFO);
    }

    @PUT
    @Path("/{configKey}")
    public Response updateViewProjectWorklogsRole(@PathParam("configKey") String configKey, long newValue) {
        if (!hasJiraAdminPermission()) {
            return createError(Response.Status.FORBIDDEN,
                "User " + userAuthenticationContext.getAuthenticatedUser().getUsername() + " trying to update config but not TempoAdmin");
        }

        log.info("new config: " + configKey + " " + newValue);
        if ("viewAllProjectWorklogsRole".equals(configKey)) {
            if (projectRoleManager.getProjectRole(newValue) != null) {
                tempoCoreConfig.setTempoProjectManagerRoleId(newValue);
                return Response.ok().build();
            }
            return createError(Response.Status.BAD_REQUEST, "Role with id: '" + newValue + "' not found");
        }
        return Response.notModified().build();
    }

    private Response createError(Response.Status status, String msg) {
        // Every refusal or bad request is logged at error level, then sent back as the entity with
        // the given status.
        log.error(msg);
        return Response.status(status).entity(msg).build();
    }

    @PUT
    @Path("/add-default-members-for-tempo-view-worklogs-role-to-existing-projects")
    public Response addMembersForProjectRoleForExistingProjects() {
        if (!hasJiraAdminPermission()) {
            return createError(Response.Status.FORBIDDEN,
                "User " + userAuthenticationContext.getAuthenticatedUser().getUsername() + " trying to update project role but user is not TempoAdmin");
        }

        // Uses the stored role ID, which is -1 when never set; for each project, the role's
        // default user actors are added first, then its group actors.
        ProjectRole tempoViewProjectWorklogsRole = projectRoleManager.getProjectRole(tempoCoreConfig.getTempoProjectManagerRoleId());
        DefaultRoleActors defaultRoleActors = projectRoleManager.getDefaultRoleActors(tempoViewProjectWorklogsRole);
        List<Project> projects = getProjects();
        for (Project project : projects) {
            tempoProjectRoleManager.addActorsToRole(ProjectRoleActor.USER_ROLE_ACTOR_TYPE, defaultRoleActors, tempoViewProjectWorklogsRole, project );
            tempoProjectRoleManager.addActorsToRole(ProjectRoleActor.GROUP_ROLE_ACTOR_TYPE, defaultRoleActors, tempoViewProjectWorklogsRole, project );
            log.info("Added default role actors to existing project: " + project.getKey());
        }
        // The entity is the number of projects visited, e.g. 0 when the project lookup was not
        // valid.
        return Response.ok(projects.size()).build();
    }

    @POST
    @Path("/analytics/{enabled}")
    public Response setAnalyticsEnabled(@PathParam("enabled") boolean enabled) {
        if (!hasJiraAdminPermission()) {
            // Refuses with 401 Unauthorized here and in closePrivacyPolicyBanner, where the other
            // two endpoints use 403 Forbidden.
            return createError(Response.Status.UNAUTHORIZED,
                "User " + userAuthenticationContext.getAuthenticatedUser().getUsername() + " trying to set Analytics settings but" +
                    " is not Admin.");
        }

        // Passing the service lets the config send the opt-out event as part of the change.
        tempoCoreConfig.setTempoAnalyticsEnabled(enabled, tempoAnalyticsService);
        return Response.ok().build();
    }

    @POST
    @Path("/close-privacy-policy-banner")
    public Response closePrivacyPolicyBanner() {
        if (!hasJiraAdminPermission()) {
            return createError(Response.Status.UNAUTHORIZED, "You do not have the required permission to dismiss this banner.");
        }

        // Always stores true; no endpoint in this class reopens the banner.
        tempoCoreConfig.setPrivacyPolicyBannerClosed(true);
        return Response.ok().build();
    }

    private List<Project> getProjects() {
        List<Project> projects = Lists.newArrayList();
        // Collects only projects whose configuration the caller may edit; an invalid outcome
        // leaves the list empty instead of failing the request.
        ServiceOutcome<List<Project>> projectServiceOutcome = projectService.getAllProjectsForAction(JiraUserUtils.toApplicationUser(userAuthenticationContext.getAuthenticatedUser()), ProjectAction.EDIT_PROJECT_CONFIG);

        if (projectServiceOutcome.isValid()) {
            projects.addAll(projectServiceOutcome.getReturnedValue());
        }
        return projects;
    }

    private boolean hasJiraAdminPermission() {
        return tempoPermissionManager.hasUserGlobalPermission(GlobalPermissionKey.ADMINISTER.getKey(),
            userAuthenticationContext.getAuthenticatedUser());
    }
}
