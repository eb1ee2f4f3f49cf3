/*
 * REST endpoints under project/config for listing, reading and setting project colors, all
 * delegating to the project config service. The listing turns each config's numeric id into a
 * project key and returns a map from key to bean, dropping any entry whose id resolves to no key.
 * Key lookup uses either a per-id repository call or a map of all projects built once, chosen by
 * how many configs need resolving. Write endpoints return the service's errors through the shared
 * error-response helper.
 */
package com.pridedor.core.project.config.rest;

import com.atlassian.jira.bc.ServiceResult;
import com.google.common.collect.Maps;
import com.pridedor.core.project.config.api.ProjectConfig;
import com.pridedor.core.project.config.api.ProjectConfigService;
import com.pridedor.core.project.rest.ProjectBean;
import com.pridedor.platform.api.project.ProjectRepository;
import com.pridedor.platform.api.project.TempoProject;
import com.pridedor.platform.api.service.RestUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

@Path("project/config")
@Consumes({ "application/json" })
@Produces({ "application/json" })
public class ProjectConfigRestResource
{

    private final ProjectConfigService projectConfigService;

    private final ProjectRepository projectRepository;

    @Autowired
    public ProjectConfigRestResource(ProjectConfigService projectConfigService, ProjectRepository projectRepository)
    {
        this.projectConfigService = projectConfigService;
        this.projectRepository = projectRepository;
    }

    @GET
    public Response getAllProjectConfigs()
    {
        Collection<ProjectConfig> allProjectConfigs = projectConfigService.getAllProjectConfigs();
        // Keys of the result are project keys in the service's order, which puts the default entry
        // first if it resolves.
        final Map<String, ProjectConfigBean> appProjectConfigs = getAllProjectConfigsByKey(allProjectConfigs);
        return Response.ok(appProjectConfigs).build();
    }

    private Map<String, ProjectConfigBean> getAllProjectConfigsByKey(Collection<ProjectConfig> allProjectConfigs)
    {
        // Example: the default entry plus two stored rows gives size 3, so the cached resolver is
        // used.
        ProjectKeyResolver projectKeyLookup = createResolver(allProjectConfigs.size());

        Map<String, ProjectConfigBean> appProjectConfigs = Maps.newLinkedHashMap();
        for (ProjectConfig projectConfig : allProjectConfigs)
        {
            String projectKey = projectKeyLookup.lookupKey(projectConfig.getProjectId());
            // Configs without a resolvable key are skipped, not reported as errors.
            if (projectKey != null)
            {
                ProjectConfigBean projectConfigBean = new ProjectConfigBean(projectConfig, new ProjectBean(projectConfig.getProjectId()));
                // A repeated key would replace the earlier bean, keeping its original position in
                // the linked map.
                appProjectConfigs.put(projectKey, projectConfigBean);
            }
        }
        return appProjectConfigs;
    }

    @GET
    @Path("/{projectId}")
    public Response getProjectConfig(@PathParam("projectId") long projectId)
    {
        // An unknown project id still gets a 200 response, carrying the default color from the
        // service.
        ProjectConfig projectConfig = projectConfigService.getProjectConfig(projectId);

        return Response.ok(new ProjectConfigBean(projectConfig.getProjectColor(), new ProjectBean(projectId))).build();
    }

    @POST
    @Path("{projectId}/{projectColor}")
    @Deprecated
    public Response setPlannedColor(@PathParam("projectId") long projectId, @PathParam("projectColor") String projectColor)
    {
        ServiceResult projectConfigResult = projectConfigService.setProjectColor(projectId, projectColor);

        if (!projectConfigResult.isValid())
        {
            // Validation failures from the service are turned into the error response; nothing has
            // been stored at that point.
            return RestUtil.createErrorResponse(projectConfigResult);
        }

        return Response.ok().build();
    }

    @POST
    public Response setProjectConfig(@Nonnull ProjectConfigBean bean)

    {
        // The project id is read from the nested project reference of the posted bean.
        ServiceResult projectConfigResult = projectConfigService.setProjectColor(bean.getProject().getId(), bean.getProjectColor());

        if (!projectConfigResult.isValid())
        {
            return RestUtil.createErrorResponse(projectConfigResult);
        }

        // On success the posted bean is echoed back unchanged.
        return Response.ok(bean).build();
    }

    /**
     * Factory method to decide which ProjectKeyResolver to use based on number of projects to lookup
     */
    private ProjectKeyResolver createResolver(int numberOfProjectsToLookup)
    {
        // Above two lookups, loading all projects once is used instead of one repository call per
        // id.
        if (numberOfProjectsToLookup > 2)
        {
            return new CachedProjectKeyResolver();
        }
        else
        {
            return new OnDemandProjectKeyResolver();
        }
    }

    // Maps a project id to its key, returning null when the project is not known.
    interface ProjectKeyResolver
    {
        String lookupKey(long projectId);
    }

    class OnDemandProjectKeyResolver implements ProjectKeyResolver
    {
        @Override
        public String lookupKey(long projectId)
        {
            // One repository call per lookup; a lookup that finds no project yields a null key.
            TempoProject project = projectRepository.getProject(projectId).get();
            return project == null ? null : project.getKey();
        }
    }

    class CachedProjectKeyResolver implements ProjectKeyResolver
    {
        /**
         * Filled once in the constructor and only read afterwards.
         */
        final Map<Long, String> lookup = Maps.newHashMap();

        public CachedProjectKeyResolver()
        {
            // A null project list leaves the map empty, so every lookup then returns null.
            List<TempoProject> projects = projectRepository.getProjects().get();
            if (projects != null)
            {
                for (TempoProject project : projects)
                {
                    lookup.put(project.getId(), project.getKey());
                }
            }
        }

        @Override
        public String lookupKey(long projectId)
        {
            // The long id is boxed to Long for the map lookup.
            return lookup.get(projectId);
        }
    }
}
