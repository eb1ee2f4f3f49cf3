/*
 * Exposes workload schemes as JSON REST endpoints for listing, reading, creating, updating,
 * deleting and marking a default, and for reading or changing a user's scheme. Each endpoint first
 * calls canUserManageWorkloadSchemes and answers FORBIDDEN unless the current user holds one of
 * two administrator permissions; only then does it call WorkloadService. Request beans become
 * WorkloadScheme objects through the Builder, with days copied by addDaysToBuilder. Results go
 * back out as WorkloadSchemeBean objects. SQLException from create and update becomes an error
 * response through RestUtil.
 */
package com.pridedor.core.workload.rest;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.opensymphony.util.TextUtils;
import com.pridedor.core.expense.rest.UserBean;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.RestUtil;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;

import java.sql.SQLException;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Consumes(MediaType.APPLICATION_JSON)
@Path("/workloadscheme")
@Produces(MediaType.APPLICATION_JSON)
public class WorkloadResource {

    private WorkloadService workloadService;
    private final TempoPermissionManager tempoPermissionManager;
    private UserAuthenticationContext authContext;
    private UserRepository userManager;
    private final I18nResources i18nResources;

    @Autowired
    public WorkloadResource(WorkloadService workloadService, TempoPermissionManager tempoPermissionManager, UserAuthenticationContext authContext, UserRepository userManager, I18nResources i18nResources) {
        this.workloadService = workloadService;
        this.tempoPermissionManager = tempoPermissionManager;
        this.authContext = authContext;
        this.userManager = userManager;
        this.i18nResources = i18nResources;
    }

    @GET
    public Response getSchemes() {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        return Response.ok(workloadService.getAllSchemes().stream().map(WorkloadSchemeBean::new)
                .collect(Collectors.toList()))
                .build();
    }

    @GET
    @Path("/{schemeId}")
    public Response getScheme(@PathParam("schemeId") int schemeId) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // A missing id gives a NOT_FOUND response carrying a localized message under the
        // "workloadscheme" key.
        WorkloadScheme scheme = workloadService.getScheme(schemeId);
        if (scheme == null) {
            errorCollection.addError("workloadscheme", i18nResources.getText("tempo-core.workload.scheme.error.not.found"));
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.NOT_FOUND);
        }
        return Response.ok(new WorkloadSchemeBean(scheme)).build();
    }

    @DELETE
    @Path("/{schemeId}")
    public Response deleteScheme(@PathParam("schemeId") final int schemeId) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        workloadService.deleteScheme(schemeId);
        return Response.ok().build();
    }

    @GET
    @Path("/user/{username}")
    public Response getUsersScheme(@PathParam("username") String username) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // A blank username resolves to the logged-in user, and an unknown name turns into
        // NOT_FOUND.
        final TempoUser user = validateUser(username, errorCollection);
        if(errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.NOT_FOUND);
        }
        // The service may assign the user to the default scheme during this lookup, so this GET
        // can create a membership.
        WorkloadSchemeBean schemeBean = new WorkloadSchemeBean(workloadService.getUserScheme(user));
        return Response.ok(schemeBean).build();
    }

    @PUT
    @Path("/user/{username}")
    public Response setUsersScheme(@PathParam("username") String username, WorkloadSchemeBean workloadSchemeBean) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        final TempoUser user = validateUser(username, errorCollection);
        if(errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.NOT_FOUND);
        }
        // Only the id from the body is read; the name, days and other fields in the body are
        // ignored.
        workloadService.moveMemberToScheme(user, workloadSchemeBean.getId());
        return Response.ok().build();
    }

    @GET
    @Path("/users/{schemeId}")
    public Response getUsersInScheme(@PathParam("schemeId") final int schemeId) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }

        // Each member becomes a UserBean, and the order follows the set returned by the service.
        final Set<TempoUser> members = workloadService.getTempoUsersInScheme(schemeId);
        return Response.ok(members.stream().map(UserBean::new).collect(Collectors.toList())).build();
    }

    @POST
    public Response createScheme(WorkloadSchemeBean workloadScheme) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // Neither an id nor the default flag is set, so a scheme created here is never marked
        // default; setSchemeAsDefault must be called afterwards.
        WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
                .withName(workloadScheme.getName())
                .withDescription(workloadScheme.getDescription());

        // The request must list days 1 to 7 in order without repeats, or the service's day
        // validation rejects the scheme.
        addDaysToBuilder(workloadScheme, builder);

        try {
            WorkloadScheme result = workloadService.createScheme(builder.build());
            return Response.ok(new WorkloadSchemeBean(result)).build();
        } catch (SQLException e) {
            return RestUtil.createErrorResponse(e);
        }
    }

    @PUT
    @Path("/{schemeId}")
    public Response updateScheme(@PathParam("schemeId") int schemeId, WorkloadSchemeBean workloadScheme) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // The id comes from the path, so any id in the body is ignored.
        WorkloadScheme.Builder builder = new WorkloadScheme.Builder().withId(schemeId)
                .withName(workloadScheme.getName())
                .withDescription(workloadScheme.getDescription())
                .withDefaultScheme(workloadScheme.isDefaultScheme());

        addDaysToBuilder(workloadScheme, builder);

        try {
            workloadService.updateScheme(builder.build());
            // Re-reads the scheme after the update so the response shows what storage holds,
            // including the member count that the client does not send.
            WorkloadScheme scheme = workloadService.getScheme(schemeId);
            return Response.ok(new WorkloadSchemeBean(scheme)).build();
        } catch (SQLException e) {
            return RestUtil.createErrorResponse(e);
        }
    }

    @PUT
    @Path("/default/{schemeId}")
    public Response setSchemeAsDefault (@PathParam("schemeId") int schemeId) {
        ErrorCollection errorCollection = canUserManageWorkloadSchemes();
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // The id is passed on as given.
        workloadService.setSchemeAsDefault(schemeId);
        return Response.ok().build();
    }

    @Nullable
    private TempoUser validateUser(@Nullable String username, ErrorCollection errorCollection) {
        // Blank or null selects the authenticated user; any other value is looked up by name.
        TempoUser user = StringUtils.isBlank(username) ? authContext.getAuthenticatedUser() : userManager.getUserByName(username);
        if(user == null) {
            // The name is HTML-encoded before it goes into the message, so it is shown as text
            // rather than read as markup.
            errorCollection.addErrorMessage("User: '" + TextUtils.htmlEncode(username) + "' not found", ErrorCollection.Reason.NOT_FOUND);
        }
        return user;
    }

    private ErrorCollection canUserManageWorkloadSchemes() {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        // Either global permission is enough, and both checks use the authenticated user.
        if (!tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR", authContext.getAuthenticatedUser()) &&
                !tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_TEAM_ADMINISTRATOR", authContext.getAuthenticatedUser())) {
            errorCollection.addError("permission", i18nResources.getText("tempo-core.admin.workload.scheme.service.no.permission"));
        }
        return errorCollection;
    }

    private void addDaysToBuilder(WorkloadSchemeBean workloadScheme, WorkloadScheme.Builder builder) {
        // Each day keeps the id and day number from the request. A later entry with the same day
        // number replaces the earlier one in the builder's map.
        for(WorkloadSchemeDay day : workloadScheme.getDays()) {
            builder.addDay(new WorkloadScheme.WorkloadSchemeDay(day.getId(), day.getDay(), day.getRequiredSeconds()));
        }
    }

}
