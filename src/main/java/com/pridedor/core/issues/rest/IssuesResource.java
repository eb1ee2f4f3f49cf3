/*
 * Exposes REST endpoints under /issues that read and set whether an issue, addressed by key, is
 * flagged internal. Both endpoints resolve the key to a numeric id through the repository, then
 * read or change the id set held by InternalIssueManagerP2.
 */
package com.pridedor.core.issues.rest;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.permission.api.UserPermissionManager;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.issue.IssueRepository;
import com.pridedor.platform.api.issue.TempoIssue;
import com.pridedor.platform.api.service.ServiceException;
import com.pridedor.platform.jira.issue.internal.service.InternalIssueManagerP2;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
@Path("/issues")
public class IssuesResource {

    private final IssueRepository issueRepository;
    private final InternalIssueManagerP2 internalIssueManagerP2;
    private final UserPermissionManager userPermissionManager;
    private final I18nResources resources;

    public IssuesResource(IssueRepository issueRepository,
                          InternalIssueManagerP2 internalIssueManagerP2,
                          UserPermissionManager userPermissionManager,
                          I18nResources resources) {
        this.issueRepository = issueRepository;
        this.internalIssueManagerP2 = internalIssueManagerP2;
        this.userPermissionManager = userPermissionManager;
        this.resources = resources;
    }

    @GET
    @Path("/{issueKey}")
    public Response getIssue(@PathParam("issueKey") String issueKey) {
        // An unknown key throws from getIssueId before the id set is consulted, so a missing issue
        // never gets a false flag.
        boolean isInternal = internalIssueManagerP2.getInternalIssueIds().contains(getIssueId(issueKey));

        return Response.ok(new IssueBean(isInternal)).build();
    }

    @PUT
    @Path("/{issueKey}")
    public Response updateIssue(@PathParam("issueKey") String issueKey, IssueBean issueBean) {
        // The permission check runs first, so an exception from it stops the call before the key
        // is resolved or the id set changes.
        userPermissionManager.throwNotTempoAdmin();

        long issueId = getIssueId(issueKey);

        // A true flag adds the id and false removes it; the request body is echoed back unchanged
        // as the response.
        if (issueBean.getIsInternal()) {
            internalIssueManagerP2.addIssueId(issueId);
        } else {
            internalIssueManagerP2.removeIssueId(issueId);
        }

        return Response.ok(issueBean).build();
    }

    private long getIssueId(String issueKey) {
        TempoIssue issueObject = issueRepository.getIssueObject(issueKey);

        if (issueObject == null) {
            // A missing issue becomes a ServiceException with a NOT_FOUND reason and a localised
            // message, which both endpoints pass on.
            throw new ServiceException(this.resources.getText("tempo-core.issue.not.found"), ErrorCollection.Reason.NOT_FOUND);
        }

        return issueObject.getId();
    }
}
