/*
 * Serves work attribute values, the per-worklog data of each attribute, as JSON under
 * /work-attribute/value. Requests go to WorkAttributeValueService, and two helpers map each
 * ServiceOutcome to a 200 response with its value or to an error response from RestUtil. Listing
 * requires a worklog id and narrows to a single value when an attribute id is also given. The item
 * endpoints address values by a long id taken from the path.
 */
package com.pridedor.core.workattribute.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.api.WorkAttributeValueService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.RestUtil;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/work-attribute/value")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class WorkAttributeValueResource
{
    private final WorkAttributeValueService workAttributeValueService;
    private final I18nResources i18nResources;

    @Autowired
    public WorkAttributeValueResource( WorkAttributeValueService workAttributeValueService,  I18nResources i18nResources)
    {
        this.workAttributeValueService = workAttributeValueService;
        this.i18nResources = i18nResources;
    }

    @GET
    public Response getWorkAttributeValues(@QueryParam("worklogId") final Long worklogId, @QueryParam("workAttributeId") final Integer workAttributeId)
    {
        // Boxed query parameters let a missing worklogId arrive as null. It is rejected before any
        // service call, with a localized message attached to the worklogId field and reason
        // VALIDATION_FAILED.
        if (worklogId == null)
        {
            ErrorCollection errorCollection = new SimpleErrorCollection();
            errorCollection.addError("worklogId", i18nResources.getText("tempo-core.work.attribute.value.error.worklog.not.found", null));
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.VALIDATION_FAILED);
        }
        // Giving an attribute id switches from all values on the worklog to the one value for that
        // worklog and attribute, so the response body becomes a single object rather than an
        // array.
        if (workAttributeId != null)
        {
            return getWorkAttributeValueResponse(workAttributeValueService.getWorkAttributeValueByWorklogAndWorkAttribute(worklogId, workAttributeId));
        }
        else
        {
            return getWorkAttributeValueCollectionResponse(workAttributeValueService.getWorkAttributeValuesByWorklog(worklogId));
        }
    }

    @POST
    public Response createWorkAttributeValue(final WorkAttributeValue workAttributeValue)
    {
        return getWorkAttributeValueResponse(workAttributeValueService.createWorkAttributeValue(workAttributeValue));
    }

    @GET
    @Path("/{id}")
    public Response getWorkAttributeValueById(@PathParam("id") final long id)
    {
        return getWorkAttributeValueResponse(workAttributeValueService.getWorkAttributeValueById(id));
    }

    @PUT
    @Path("/{id}")
    public Response updateWorkAttributeValue(@PathParam("id") final long id, final WorkAttributeValue workAttributeValue)
    {
        // The path id replaces any id in the body; a null body is forwarded as null for the
        // service to reject.
        return getWorkAttributeValueResponse(workAttributeValueService.updateWorkAttributeValue(workAttributeValue != null ? new WorkAttributeValue.Builder(workAttributeValue).id(id).build() : null));
    }

    @DELETE
    @Path("/{id}")
    public Response deleteWorkAttributeValue(@PathParam("id") final long id)
    {
        final ServiceOutcome<Boolean> deleteWorkAttributeValue = workAttributeValueService.deleteWorkAttributeValue(id);
        if(!deleteWorkAttributeValue.isValid())
        {
            // Errors here use the RestUtil overload that takes the whole outcome, not an error
            // collection with a fixed VALIDATION_FAILED reason.
            return RestUtil.createErrorResponse(deleteWorkAttributeValue);
        }
        return  Response.ok(deleteWorkAttributeValue.get()).build();
    }

    private Response getWorkAttributeValueResponse(ServiceOutcome<WorkAttributeValue> workAttributeValueResult)
    {
        if (!workAttributeValueResult.isValid())
        {
            return RestUtil.createErrorResponse(workAttributeValueResult);
        }
        return Response.ok(workAttributeValueResult.get()).build();
    }

    /**
     * Used only for the worklog listing; it mirrors the single-value helper but wraps a
     * collection.
     */
    private Response getWorkAttributeValueCollectionResponse(ServiceOutcome<Collection<WorkAttributeValue>> workAttributeValueResult)
    {
        if (!workAttributeValueResult.isValid())
        {
            return RestUtil.createErrorResponse(workAttributeValueResult);
        }
        return Response.ok(workAttributeValueResult.get()).build();
    }
}
