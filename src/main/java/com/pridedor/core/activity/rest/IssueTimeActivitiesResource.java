/*
 * Serves a JSON GET endpoint that returns one page of an issue's activities. It passes query
 * parameters into the request builder and, when asked, limits results to the signed-in user. It
 * then returns the fetch service's summary as the response body.
 */
package com.pridedor.core.activity.rest;

import com.pridedor.core.activity.api.IssueActivityRequest;
import com.pridedor.core.activity.impl.IssueActivityFetchService;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/issue")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class IssueTimeActivitiesResource {

    private final IssueActivityFetchService issueActivityFetchService;
    private final UserAuthenticationContext userAuthenticationContext;

    @Autowired
    public IssueTimeActivitiesResource(IssueActivityFetchService issueActivityFetchService,
                                       UserAuthenticationContext userAuthenticationContext) {

        this.issueActivityFetchService = issueActivityFetchService;
        this.userAuthenticationContext = userAuthenticationContext;
    }

    // Missing page or size parameters stay null and become page 1 and size 20 in the builder; a
    // missing activityType means all types.
    @GET
    @Path("/{issueId}")
    public Response getActivitiesForIssue(@PathParam("issueId") Integer issueId,
                                          @QueryParam("activityType") String type,
                                          @QueryParam("currentUser") boolean currentUser,
                                          @QueryParam("page") Integer pageNumber,
                                          @QueryParam("size") Integer pageSize) {

        IssueActivityRequest.IssueActivityRequestBuilder issueActivityRequestBuilder =
                IssueActivityRequest.IssueActivityRequestBuilder.builder()
                        .withIssueId(issueId)
                        .withType(type)
                        .withPageNumber(pageNumber)
                        .withPageSize(pageSize);

        // An absent currentUser parameter binds to false, which leaves the user set empty so
        // activities of every assignee are returned.
        if (currentUser) {
            issueActivityRequestBuilder.withUserKey(userAuthenticationContext.getAuthenticatedUser().getKey());
        }

        IssueActivityRequest request = issueActivityRequestBuilder.build();

        IssueActivitySummaryBean activities = issueActivityFetchService.getActivities(request);
        // The summary is sent with status 200, including when no activities match.
        return Response.ok(activities).build();
    }
}
