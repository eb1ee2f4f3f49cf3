/*
 * Declares lookups for the agile plugin's custom fields and for sprint names, where every method
 * may return null when nothing is found.
 */
package com.pridedor.core.jiraagile.api;

import com.atlassian.jira.issue.fields.CustomField;

import javax.annotation.Nullable;

public interface JiraAgileService
{
    @Nullable
    CustomField getEpicNameCF();

    @Nullable
    CustomField getStoryPointsCF();

    @Nullable
    CustomField getRankCF();

    @Nullable
    CustomField getEpicStatusCF();

    @Nullable
    CustomField getEpicLinkCF();

    @Nullable
    CustomField getSprintCF();

    @Nullable
    String getSprintName(int sprintId);
}
