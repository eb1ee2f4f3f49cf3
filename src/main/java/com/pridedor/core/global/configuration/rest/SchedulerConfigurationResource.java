/*
 * Exposes the scheduler configuration set as JSON at /scheduler/configuration. GET returns the
 * current key-value map and PUT applies a map of changes and returns the resulting map. Both calls
 * go to one ConfigurationRestService built by the factory at construction, so permission checks
 * and validation happen there.
 */
package com.pridedor.core.global.configuration.rest;

import com.pridedor.core.global.configuration.services.ConfigurationRestService;
import com.pridedor.core.global.configuration.services.ConfigurationRestServiceFactory;

import java.util.HashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/scheduler/configuration")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class SchedulerConfigurationResource {

    private final ConfigurationRestService configurationService;

    @Autowired
    public SchedulerConfigurationResource(final ConfigurationRestServiceFactory configurationRestServiceFactory) {
        this.configurationService = configurationRestServiceFactory.createForScheduler();
    }

    @GET
    public Response get() {
        return Response.ok(configurationService.getConfigurations()).build();
    }

    @PUT
    public Response set(final HashMap<String, Object> configurations) {
        // Exceptions from the service, such as a failed admin check or FieldsValidationException,
        // propagate instead of producing an ok response.
        return Response.ok(configurationService.setConfigurations(configurations)).build();
    }
}
