/*
 * Service contract for reading, validating and storing project colors, returning errors as
 * collections rather than exceptions.
 */
package com.pridedor.core.project.config.api;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;

public interface ProjectConfigService
{

    ProjectConfig getProjectConfig(long projectId);

    ServiceResult setProjectColor(long projectId, String projectColor);

    Collection<ProjectConfig> getAllProjectConfigs();
    
    ErrorCollection validateColor(String color);

}
