/*
 * Serves a read-only JSON endpoint under /jira-properties that reports one boolean application
 * option by key. Each GET reads the option named in the path through the injected
 * ApplicationProperties and answers with a one-member JSON object, or with 404 when the key is
 * blank.
 */
package com.pridedor.core.jira.properties.rest;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.google.gson.JsonObject;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

@Path("/jira-properties")
@Produces({ MediaType.APPLICATION_JSON })
public class JiraPropertiesResource {
    private final ApplicationProperties applicationProperties;

    public JiraPropertiesResource(final ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    @GET
    @Path("/{propertyKey}")
    public Response getProperty(@PathParam("propertyKey") String propertyKey) {
        if (StringUtils.isNotBlank(propertyKey)) {
            // For key x whose option is on, the body is {"x":true}, with the path key echoed as
            // the member name.
            boolean propertyValue = applicationProperties.getOption(propertyKey);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(propertyKey, propertyValue);

            return Response.ok(jsonObject.toString()).build();
        }
        // isNotBlank rejects null, empty and whitespace-only keys, which get a bare 404 with no
        // body.
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
