/*
 * Exposes work attributes and their static list values as a JSON REST API under /work-attribute.
 * Each endpoint forwards to WorkAttributeService or StaticListValueService, and a helper then
 * turns the ServiceOutcome into a 200 response carrying its value or, when invalid, into an error
 * response through createErrorResponse. Ids from the URL path are copied into rebuilt request
 * bodies, so the path, not the body, decides which record is written. Only the list endpoint does
 * its own combining, merging or intersecting the results of the key and type filters.
 */
package com.pridedor.core.workattribute.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.StaticListValueService;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeService;
import com.pridedor.core.workattribute.api.WorkAttributeType;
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

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Path("/work-attribute")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class WorkAttributeResource
{
    private final WorkAttributeService workAttributeService;
    private final StaticListValueService staticListValueService;

    @Autowired
    public WorkAttributeResource(WorkAttributeService workAttributeService,
                                 StaticListValueService staticListValueService)
    {
        this.workAttributeService = workAttributeService;
        this.staticListValueService = staticListValueService;
    }

    @GET
    public Response getWorkAttributes(@QueryParam("key") String key, @QueryParam("type") String typeName)
    {
        // When neither key nor type is given (null, empty or whitespace), all work attributes are
        // returned as the service supplies them.
        if(!StringUtils.isNotBlank(key) && !StringUtils.isNotBlank(typeName))
        {
            final ServiceOutcome<Collection<WorkAttribute>> workAttributes = workAttributeService.getWorkAttributes();
            if(!workAttributes.isValid())
            {
                return createErrorResponse(workAttributes);
            }
            return Response.ok(workAttributes.get()).build();
        }
        // Otherwise results are gathered into a mutable list: the keyed attribute goes in first,
        // then type filtering is applied on top.
        Collection<WorkAttribute> workAttributes = Lists.newArrayList();
        if(StringUtils.isNotBlank(key))
        {
            final ServiceOutcome<WorkAttribute> workAttributeByKey = workAttributeService.getWorkAttributeByKey(key);
            if(!workAttributeByKey.isValid())
            {
                // Any invalid lookup stops the request at once, and later filters are not applied.
                return createErrorResponse(workAttributeByKey);
            }
            workAttributes.add(workAttributeByKey.get());
        }
        if(StringUtils.isNotBlank(typeName))
        {
            // Type names are matched without regard to case by upper-casing them, so
            // "billable_seconds" finds BILLABLE_SECONDS. An unrecognised name becomes null from
            // EnumUtils.getEnum and is passed to the service as null.
            final ServiceOutcome<Collection<WorkAttribute>> workAttributesByType = workAttributeService.getWorkAttributesByType(EnumUtils.getEnum(WorkAttributeType.Type.class, StringUtils.upperCase(typeName)));
            if(!workAttributesByType.isValid())
            {
                return createErrorResponse(workAttributesByType);
            }
            // With both filters, the result is an intersection by WorkAttribute equality. If key
            // K's attribute has a different type than the one requested, the list ends up empty
            // and is still returned with 200. With only a type, all attributes of that type are
            // added.
            if(StringUtils.isNotBlank(key))
            {
                workAttributes.retainAll(workAttributesByType.get());
            }
            else
            {
                workAttributes.addAll(workAttributesByType.get());
            }
        }
        return Response.ok(workAttributes).build();
    }

    @POST
    public Response createWorkAttribute(final WorkAttribute workAttribute)
    {
        return getWorkAttributeResponse(workAttributeService.createWorkAttribute(workAttribute));
    }

    @GET
    @Path("/{id}")
    public Response getWorkAttribute(@PathParam("id") final int id)
    {
        return getWorkAttributeResponse(workAttributeService.getWorkAttributeById(id));
    }

    @PUT
    @Path("/{id}")
    public Response updateWorkAttribute(@PathParam("id") final int id, final WorkAttribute workAttribute)
    {
        // The path id overrides any id in the body. A null body is forwarded as null, so the
        // service decides the error.
        return getWorkAttributeResponse(workAttributeService.updateWorkAttribute(workAttribute != null ? new WorkAttribute.Builder(workAttribute).id(id).build() : null));
    }

    @DELETE
    @Path("/{id}")
    public Response deleteWorkAttribute(@PathParam("id") final int id)
    {
        // The Boolean from the service becomes the response body; an invalid outcome yields the
        // shared error response.
        final ServiceOutcome<Boolean> deleteWorkAttribute = workAttributeService.deleteWorkAttribute(id);
        if(!deleteWorkAttribute.isValid())
        {
            return createErrorResponse(deleteWorkAttribute);
        }

        return  Response.ok(deleteWorkAttribute.get()).build();
    }

    @GET
    @Path("/type")
    public Response getWorkAttributeTypes()
    {
        final ServiceOutcome<Collection<WorkAttributeType>> workAttributeTypes = workAttributeService.getWorkAttributeTypes();
        if(!workAttributeTypes.isValid())
        {
            return createErrorResponse(workAttributeTypes);
        }
        return Response.ok(workAttributeTypes.get()).build();
    }

    @GET
    @Path("{id}/static-list-value")
    public Response getStaticListValuesByWorkAttribute(@PathParam("id") final int workAttributeId)
    {
        return getStaticListValueCollectionResponse(staticListValueService.getStaticListValuesByWorkAttribute(workAttributeId));
    }

    @POST
    @Path("{id}/static-list-value")
    public Response createStaticListValueForWorkAttribute(@PathParam("id") final int workAttributeId,
                                                          final StaticListValue staticListValue)
    {
        // The owning attribute id is taken from the path and replaces any in the body, so the
        // payload cannot attach a value to another attribute.
        return getStaticListValueResponse(staticListValueService.createStaticListValue(staticListValue != null ?
                new StaticListValue.Builder(staticListValue).workAttributeId(workAttributeId).build() : null));
    }

    @PUT
    @Path("{id}/static-list-value/{staticListValueId}")
    public Response updateStaticListValue(@PathParam("id") final int workAttributeId,
                                          @PathParam("staticListValueId") final int staticListValueId,
                                          final StaticListValue staticListValue)
    {
        // Both the owner id and the value id come from the path; the body supplies only the other
        // fields.
        return getStaticListValueResponse(staticListValueService.updateStaticListValue(staticListValue != null ?
                new StaticListValue.Builder(staticListValue).workAttributeId(workAttributeId).id(staticListValueId).build() : null));
    }

    @PUT
    @Path("{id}/static-list-value")
    public Response updateStaticListValues(@PathParam("id") final int workAttributeId,
                                           final Collection<StaticListValue> staticListValues)
    {
        // Bulk update drops null entries and rebinds each remaining value to the path's attribute
        // id, but keeps the value ids from the body. The collection itself is iterated without a
        // check, so the body must be present.
        Collection<StaticListValue> staticListValuesToUpdate = Lists.newArrayList();
        for(StaticListValue staticListValue : staticListValues)
        {
            if(staticListValue != null)
            {
                staticListValuesToUpdate.add(new StaticListValue.Builder(staticListValue)
                        .workAttributeId(workAttributeId).build());
            }
        }
        return getStaticListValueCollectionResponse(staticListValueService.updateStaticListValues(staticListValuesToUpdate));
    }

    /**
     * Shared by create, get and update for single attributes: a valid outcome becomes a 200
     * response with the attribute, and an invalid one becomes the error response.
     */
    private Response getWorkAttributeResponse(ServiceOutcome<WorkAttribute> workAttributeResult)
    {
        if(!workAttributeResult.isValid())
        {
            return createErrorResponse(workAttributeResult);
        }

        return Response.ok(workAttributeResult.get()).build();
    }

    private Response getStaticListValueResponse(ServiceOutcome<StaticListValue> staticListValueResults)
    {
        if(!staticListValueResults.isValid())
        {
            return createErrorResponse(staticListValueResults);
        }

        return Response.ok(staticListValueResults.get()).build();
    }

    private Response getStaticListValueCollectionResponse(ServiceOutcome<Collection<StaticListValue>> staticListValuesResult)
    {
        if(!staticListValuesResult.isValid())
        {
            return createErrorResponse(staticListValuesResult);
        }

        return Response.ok(staticListValuesResult.get()).build();
    }

    /**
     * Every invalid outcome is reported with reason VALIDATION_FAILED, whatever the underlying
     * cause, using the result's error collection. It is static, so it needs no instance.
     */
    public static Response createErrorResponse(final ServiceResult result)
    {
        return RestUtil.createErrorResponse(result.getErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
    }
}
