/*
 * Jira web action for a project's Tempo configuration, letting a permitted user view the project
 * config and set its color. setProjectKey binds the request's key and looks the project up.
 * doDefault then loads the current config, and doExecute validates and saves the color. Both
 * require Tempo product access and either project administration on that project or global
 * administration. After either action, projectConfig holds a freshly loaded config.
 */
package com.pridedor.core.view;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.project.config.api.ProjectConfig;
import com.pridedor.core.project.config.api.ProjectConfigService;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.project.JiraProjectUtils;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TempoProjectConfigurationFunction
        extends JiraWebActionSupport
{
    private final ProjectConfigService projectConfigService;
    private final TempoPermissionManager tempoPermissionManager;
    private final TempoAccessService tempoAccessService;
    private final ProjectManager projectManager;

    /**
     * Set only through setProjectKey, which also resolves project from it.
     */
    private String projectKey;
    private Project project;
    private ProjectConfig projectConfig;

    private String color;

    public TempoProjectConfigurationFunction(
            PageBuilderService pageBuilderService,
            ProjectConfigService projectConfigService,
            TempoPermissionManager tempoPermissionManager,
            TempoAccessService tempoAccessService,
            ProjectManager projectManager
    )
    {
        this.projectConfigService = projectConfigService;
        this.tempoPermissionManager = tempoPermissionManager;
        this.tempoAccessService = tempoAccessService;
        this.projectManager = projectManager;

        // Each instance asks the page builder to include this web resource, so any page built with
        // this action loads it.
        pageBuilderService
            .assembler()
            .resources()
            .requireWebResource("com.pridedor.tempo-core:project-config-resource");
    }

    @Override
    public String doDefault()
            throws Exception
    {
        if (!tempoAccessService.hasAnyTempoProductAccess()) {
            return "permissionviolation";
        }

        // Relies on project having been set earlier; a null project makes canConfigureProject
        // false and leads to the violation result.
        if (canConfigureProject())
        {
            projectConfig = projectConfigService.getProjectConfig(project.getId());
            return super.doDefault();
        }

        return "permissionviolation";
    }

    private boolean canConfigureProject()
    {
        TempoUser loggedInUser = JiraUserUtils.toTempoUser(getLoggedInUser());

        // A null project or no logged-in user denies access before any permission lookup;
        // otherwise project administration on this project or global administration is enough.
        return (project != null) &&
                (loggedInUser != null) &&
                (
                        tempoPermissionManager.hasUserProjectPermission(ProjectPermissions.ADMINISTER_PROJECTS.permissionKey(), JiraProjectUtils.toTempoProject(project), loggedInUser)
                        || tempoPermissionManager.hasUserGlobalPermission(GlobalPermissionKey.ADMINISTER.getKey(), loggedInUser)
                );
    }

    @RequiresXsrfCheck
    @Override
    public String doExecute()
            throws Exception
    {
        // Unlike doDefault, a missing project here is an exception rather than a permission
        // violation, and it is raised before any access check.
        if (project == null) {
            throw new Exception("No project");
        }

        if (!tempoAccessService.hasAnyTempoProductAccess() || !canConfigureProject()) {
            return "permissionviolation";
        }

        ErrorCollection validateColor = projectConfigService.validateColor(color);
        if (validateColor.hasAnyErrors()) {
            // Each validation error is copied to the action under its field name, and the color is
            // then not saved.
            for (Map.Entry<String, String> errors : validateColor.getErrors().entrySet()) {
                addError(errors.getKey(), errors.getValue());
            }
        } else {
            projectConfigService.setProjectColor(project.getId(), color);
        }

        // Reloaded after the possible save, so the action exposes the stored config whether or not
        // validation failed.
        projectConfig = projectConfigService.getProjectConfig(project.getId());

        return super.doExecute();
    }

    protected void doValidation() {
        // Loads the config only when a project is set and a non-blank color was submitted; it adds
        // no errors.
        if (project != null && StringUtils.isNotBlank(color)) {
            projectConfig = projectConfigService.getProjectConfig(project.getId());
        }
    }

    public boolean hasHeader()
    {
        return false;
    }

    public String getWebItem()
    {
        return "tempo_project_configuration";
    }

    public String getWebItemName()
    {
        return "Tempo";
    }

    public String getProjectKey()
    {
        return projectKey;
    }

    public void setProjectKey(String projectKey)
    {
        this.projectKey = projectKey;

        // Looked up on every call; if no project matches the key, project is null, so doDefault
        // returns the violation result and doExecute throws.
        this.project = projectManager.getProjectObjByKey(projectKey);
    }

    public Project getProject()
    {
        return project;
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
