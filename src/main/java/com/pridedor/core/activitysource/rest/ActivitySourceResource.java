/*
 * JAX-RS endpoints under /activitysources that take and return JSON. Creating maps the posted bean
 * to the domain object, which validates it and throws before the service is called if any field is
 * bad. The valid object goes to the service, and the service's result is mapped back to a bean and
 * returned with status 200. Searching passes the posted search parameters straight to the service
 * and returns the matches as a list of beans.
 */
package com.pridedor.core.activitysource.rest;

import com.pridedor.core.activitysource.service.ActivitySourceSearchParams;
import com.pridedor.core.activitysource.service.ActivitySourceService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Path("/activitysources")
@Component
public class ActivitySourceResource {
    private final ActivitySourceService activitySourceService;
    private final ActivitySourceBeanMapper activitySourceBeanMapper;

    @Autowired
    public ActivitySourceResource(ActivitySourceService activitySourceService, ActivitySourceBeanMapper activitySourceBeanMapper) {
        this.activitySourceService = activitySourceService;
        this.activitySourceBeanMapper = activitySourceBeanMapper;
    }

    @POST
    @Path("/")
    public Response create(ActivitySourceBean activitySource) {
        return Response.ok(
                activitySourceBeanMapper.toBean(
                        activitySourceService.create(
                                activitySourceBeanMapper.fromBean(activitySource)
                        )
                )
        ).build();
    }

    @POST
    @Path("/search")
    public Response findActivitySources(ActivitySourceSearchParams searchParams) {
        return Response.ok(
                activitySourceBeanMapper.toBeans(
                        activitySourceService.findActivitySources(searchParams)
                )
        ).build();
    }
}
