/*
 * Stores and reads project colors in the PROJECT_CONFIG table through Active Objects. Every lookup
 * by id goes through getEntity, which queries on PROJECT_ID and takes the first match; the unique
 * column keeps that to at most one row. Writes update the found row or create one, and the full
 * listing streams every row into ProjectConfigImpl values, whose getter supplies the default color
 * when the stored one is empty.
 */
package com.pridedor.core.project.config.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Lists;
import com.pridedor.core.project.config.api.ProjectConfig;
import com.pridedor.core.project.config.impl.ProjectConfigImpl;

import java.util.Collection;
import java.util.List;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectConfigAOServiceImpl implements ProjectConfigAOService
{
    private final ActiveObjects ao;

    @Autowired
    public ProjectConfigAOServiceImpl(ActiveObjects ao)
    {
        this.ao = ao;
    }

    @Override
    public String getProjectColor(long projectId)
    {
        final ProjectConfigEntity entity = getEntity(projectId);
        // Returns null when the project has no row; an existing row with an empty color gives the
        // default color instead.
        return (entity != null) ? ProjectConfigImpl.getDefaultIfNull(entity.getProjectColor()) : null;
    }

    @Override
    public void setProjectColor(long projectId, final String projectColor)
    {
        // A null color is ignored and nothing is written, because the column is declared not-null.
        if(projectColor == null){
            return;
        }
        ProjectConfigEntity entity = getEntity(projectId);

        if (entity == null) {
            // The row is created with both columns set, since the not-null color must be present
            // at insert time.
            entity = ao.create(ProjectConfigEntity.class, new DBParam("PROJECT_ID", projectId), new DBParam("PROJECT_COLOR", projectColor));
        }

        // Covers the update case for an existing row; for a new row it writes the same color
        // again.
        entity.setProjectColor(projectColor);
        entity.save();
    }

    @Override
    public Collection<ProjectConfig> getAllProjectConfigs()
    {
        final List<ProjectConfig> projectConfigs = Lists.newArrayList();
        // Streaming reads rows one at a time through the callback instead of loading an entity
        // array first.
        ao.stream(ProjectConfigEntity.class, new EntityStreamCallback<ProjectConfigEntity, Integer>() {
            @Override
            public void onRowRead (ProjectConfigEntity entity)
            {
                projectConfigs.add(new ProjectConfigImpl(entity.getProjectId(),
                                                         entity.getProjectColor()));
            }

        });
        return projectConfigs;
    }

    private ProjectConfigEntity getEntity(long projectId)
    {
        // Raw where clause with a bound parameter, matching the PROJECT_ID column name used at
        // creation.
        final Query query = Query.select().where("PROJECT_ID = ?", projectId);
        ProjectConfigEntity[] entities = ao.find(ProjectConfigEntity.class, query);
        // No matching row maps to null, which callers treat as "no stored color".
        if (entities.length == 0) return null;
        return entities[0];
    }
}
