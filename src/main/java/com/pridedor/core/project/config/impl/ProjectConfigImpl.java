/*
 * Immutable value holding a project id and color, falling back to a fixed default color whenever
 * the stored color is null or empty.
 */
package com.pridedor.core.project.config.impl;

import com.pridedor.core.project.config.api.ProjectConfig;

import org.apache.commons.lang.StringUtils;

public class ProjectConfigImpl implements ProjectConfig
{
    
    static final String DEFAULT_PROJECT_COLOR = "#EC8E00";
    /**
     * Sentinel id marking the default entry, not a real project.
     */
    static final long DEFAULT_PROJECT_ID = -1;

    private long projectId;
    private String projectColor;

    public ProjectConfigImpl(long projectId, String projectColor)
    {
        this.projectColor = projectColor;
        this.projectId = projectId;
    }

    @Override
    public String getProjectColor()
    {
        return getDefaultIfNull(projectColor);
    }

    @Override
    public long getProjectId()
    {
        return projectId;
    }
    
    public static String getDefaultIfNull(String projectColor)
    {
        // Only null and "" trigger the default; a whitespace string such as " " is returned
        // unchanged.
        return StringUtils.isEmpty(projectColor) ? DEFAULT_PROJECT_COLOR : projectColor;
    }

}
