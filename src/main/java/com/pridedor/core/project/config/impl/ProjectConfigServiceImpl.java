/*
 * Validates and serves project colors on top of the persistence layer and the project repository.
 * Reads check that the project exists and fall back to a default configuration if it does not;
 * writes validate both the color and the project, gathering every error before any store happens.
 * The listing always places the default configuration first, followed by every stored row. Error
 * texts come from i18n resources keyed by field name.
 */
package com.pridedor.core.project.config.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Lists;
import com.pridedor.core.project.config.ao.ProjectConfigAOService;
import com.pridedor.core.project.config.api.ProjectConfig;
import com.pridedor.core.project.config.api.ProjectConfigService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.project.ProjectRepository;
import com.pridedor.platform.api.project.TempoProject;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectConfigServiceImpl implements ProjectConfigService
{

    // '#' followed by 6 or 3 hex digits
    public static final String VALID_HEX_PATTERN = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";

    private final ProjectConfigAOService projectConfigAOService;

    private final ProjectRepository projectRepository;

    private final Pattern pattern;

    private final I18nResources i18nResources;

    @Autowired
    public ProjectConfigServiceImpl(ProjectConfigAOService projectConfigAOService, ProjectRepository projectRepository, I18nResources i18nResources)
    {
        this.projectConfigAOService = projectConfigAOService;
        this.projectRepository = projectRepository;
        // Compiled once per instance and reused for every validation call.
        this.pattern = Pattern.compile(VALID_HEX_PATTERN);
        this.i18nResources = i18nResources;
    }

    @Override
    public ProjectConfig getProjectConfig(long projectId)
    {
        ErrorCollection errors = validateProject(projectId);
        // An unknown project does not produce an error here; callers get the default entry with id
        // -1 and the default color.
        if (errors.hasAnyErrors()) return getDefaultProjectConfig();

        // May be null when no row exists; ProjectConfigImpl's getter then substitutes the default
        // color.
        String projectColor = projectConfigAOService.getProjectColor(projectId);

        return new ProjectConfigImpl(projectId, projectColor);
    }

    @Override
    public ServiceResult setProjectColor(long projectId, String projectColor)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        // Both checks run and their errors merge, so a bad color on a missing project reports two
        // errors, under "color" and "project".
        errors.addErrorCollection(validateColor(projectColor));
        errors.addErrorCollection(validateProject(projectId));
        // On any error nothing is stored and the outcome carries the collected errors.
        if (errors.hasAnyErrors()) return ServiceOutcomeImpl.from(errors, null);

        // setProjectColor never fails, since we can assume that ProjectId is valid
        projectConfigAOService.setProjectColor(projectId, projectColor);

        // A fresh empty error collection marks the result as valid.
        return new ServiceOutcomeImpl(new SimpleErrorCollection());
    }

    @Override
    public Collection<ProjectConfig> getAllProjectConfigs()
    {
        Collection<ProjectConfig> allProjectConfigs = Lists.newArrayList();
        // The default entry goes first, so the list is never empty even when no rows are stored.
        allProjectConfigs.add(getDefaultProjectConfig());
        allProjectConfigs.addAll(projectConfigAOService.getAllProjectConfigs());
        return allProjectConfigs;
    }

    private ErrorCollection validateProject(long projectId)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        ServiceOutcome<TempoProject> project = projectRepository.getProject(projectId);
        // A project counts as missing when the lookup outcome is invalid or carries no project.
        if (!project.isValid() || project.get() == null)
        {
            errors.addError("project", i18nResources.getText("tempo-core.error.not.found", "project"));
        }
        return errors;
    }

    @Override
    public ErrorCollection validateColor(final String color)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        // Null is reported with the literal text "null" inserted into the message instead of a hex
        // value.
        if(color == null)
        {
            errors.addError("color", getColorErrorMessage("null"));
            return errors;
        }
        Matcher matcher = pattern.matcher(color);
        // Examples traced through the pattern: "#EC8E00" and "#abc" pass; "#abcd" and "EC8E00"
        // without the '#' fail.
        if (!matcher.matches())
        {
            errors.addError("color", getColorErrorMessage(color));
        }
        return errors;
    }
    
    private String getColorErrorMessage(String color) {
        // The offending value is inserted into the translated message.
        return i18nResources.getText("tempo-core.project.color.error", color);
    }

    public ProjectConfig getDefaultProjectConfig()
    {
        // Built fresh on each call from the sentinel id and default color constants.
        return new ProjectConfigImpl(ProjectConfigImpl.DEFAULT_PROJECT_ID, ProjectConfigImpl.DEFAULT_PROJECT_COLOR);
    }

}
