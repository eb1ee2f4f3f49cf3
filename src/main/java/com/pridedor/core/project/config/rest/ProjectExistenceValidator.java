/*
 * Contract for checking that a project id refers to an existing project.
 */
package com.pridedor.core.project.config.rest;

import com.atlassian.jira.util.ErrorCollection;

public interface ProjectExistenceValidator
{
    ErrorCollection validateProject(long projectId);
}
