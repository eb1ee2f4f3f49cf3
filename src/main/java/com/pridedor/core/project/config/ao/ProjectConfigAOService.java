/*
 * Persistence contract for per-project colors stored through Active Objects, with reads by project
 * id and a full listing.
 */
package com.pridedor.core.project.config.ao;

import com.atlassian.activeobjects.tx.Transactional;
import com.pridedor.core.project.config.api.ProjectConfig;

import java.util.Collection;

/**
 * Active Objects runs each method of this interface inside a transaction.
 */
@Transactional
public interface ProjectConfigAOService
{
    String getProjectColor(long projectId);

    void setProjectColor(long projectId, String projectColor);

    Collection<ProjectConfig> getAllProjectConfigs();
}
