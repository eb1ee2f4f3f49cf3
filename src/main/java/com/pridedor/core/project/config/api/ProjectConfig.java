/*
 * Read-only view of a project's id and display color.
 */
package com.pridedor.core.project.config.api;

public interface ProjectConfig
{
    
    String getProjectColor();
    
    long getProjectId();
}
