/*
 * Exposes JSON REST endpoints under "holidayscheme" for listing, creating, reading, updating and
 * deleting holiday schemes, marking a scheme as default, managing the holidays inside a scheme by
 * type, and assigning or listing scheme members. Every endpoint first asks HolidayAccessManager
 * whether the authenticated user may manage holiday schemes, and answers FORBIDDEN with those
 * errors when not. Otherwise it delegates to HolidayService and turns the ServiceOutcome or
 * ServiceResult into a response through RestUtil, choosing a failure Reason per endpoint. Domain
 * objects are converted to HolidaySchemeBean, HolidayBean or UserBean for the JSON body, and
 * holiday dates are rendered in the locale from I18nResources.
 */
package com.pridedor.core.holiday.rest;

import com.atlassian.core.util.DateUtils;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Lists;
import com.opensymphony.util.TextUtils;
import com.pridedor.core.expense.rest.UserBean;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.api.HolidayService;
import com.pridedor.core.holiday.impl.HolidayAccessManager;
import com.pridedor.core.holiday.impl.HolidayBuilder;
import com.pridedor.core.holiday.impl.HolidaySchemeBuilder;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.RestUtil;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * All paths below are relative to "holidayscheme", and request and response bodies are JSON.
 */
@Path("holidayscheme")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class HolidayResource {
    private final HolidayService holidayService;
    private final UserAuthenticationContext authContext;
    private final HolidayAccessManager holidayAccessManager;
    /**
     * Supplies the locale handed to HolidayBuilder when holidays are built from request beans and
     * used by format when dates are written back out.
     */
    private final I18nResources i18nResources;
    /**
     * Used only by validateUser to look up a member by name.
     */
    private final UserRepository userRepository;

    @Autowired
    public HolidayResource(
            HolidayService holidayService,
            UserAuthenticationContext authContext,
            HolidayAccessManager holidayAccessManager,
            I18nResources i18nResources,
            UserRepository userRepository
    ) {
        this.holidayService = holidayService;
        this.authContext = authContext;
        this.holidayAccessManager = holidayAccessManager;
        this.i18nResources = i18nResources;
        this.userRepository = userRepository;
    }

    @GET
    public Response getHolidaySchemes() {
        // The permission check returns an ErrorCollection rather than a boolean, so its messages
        // become the body of the FORBIDDEN response.
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            final ServiceOutcome<Collection<HolidayScheme>> outcome = holidayService.getHolidaySchemes();
            if (outcome.isValid()) {
                // Each scheme is wrapped in a HolidaySchemeBean, and an empty collection yields an
                // empty JSON array.
                return Response.ok(outcome.get().stream().map(HolidaySchemeBean::new).collect(Collectors.toList())).build();
            } else {
                return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
            }
        }
    }

    @POST
    public Response createScheme(HolidaySchemeBean holidaySchemeBean) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            // No id is applied to the builder here, unlike updateScheme, so the bean's fields
            // alone describe the new scheme.
            final HolidaySchemeBuilder builder = new HolidaySchemeBuilder(holidaySchemeBean);
            ServiceOutcome<HolidayScheme> outcome = holidayService.createHolidayScheme(builder.build());

            if (outcome.isValid()) {
                // schemeToBean turns a null returned scheme into a null entity rather than
                // failing.
                return Response.ok(schemeToBean(outcome.getReturnedValue())).build();
            } else {
                return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
            }
        }
    }

    @GET
    @Path("/{id}")
    public Response getScheme(@PathParam("id") int id) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            final ServiceOutcome<HolidayScheme> outcome = holidayService.getHolidayScheme(id);
            if (!outcome.isValid()) {
                // Any failed lookup is reported as NOT_FOUND, whatever the underlying errors say.
                return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
            }
            return Response.ok(schemeToBean(outcome.getReturnedValue())).build();
        }
    }

    @POST
    @Path("/setDefault/{id}")
    public Response setDefaultScheme(@PathParam("id") int id) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            // The success body is the literal JSON value true, while failures are reported as
            // NOT_FOUND.
            final ServiceResult outcome = holidayService.setSchemeAsDefault(id);
            if (!outcome.isValid()) {
                return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
            }
            return Response.ok(true).build();
        }
    }

    @DELETE
    @Path("{id}")
    public Response deleteScheme(@PathParam("id") int id) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            // Looking the scheme up first means a missing id is answered with the lookup's own
            // errors before any deletion is attempted.
            final ServiceOutcome<HolidayScheme> holidayServiceOutcome = holidayService.getHolidayScheme(id);
            if (!holidayServiceOutcome.isValid()) {
                return RestUtil.createErrorResponse(holidayServiceOutcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
            }
            final ServiceResult result = holidayService.deleteHolidayScheme(id);
            if (result.isValid()) {
                return Response.ok().build();
            } else {
                return RestUtil.createErrorResponse(result.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
            }
        }
    }

    @PUT
    @Path("{id}")
    public Response updateScheme(@PathParam("id") int id, HolidaySchemeBean bean) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        } else {
            // The id from the path is set on the builder after the bean is read, so it overrides
            // whatever id the body carries.
            final HolidaySchemeBuilder builder = new HolidaySchemeBuilder(bean).id(id);
            ServiceResult result = holidayService.updateHolidayScheme(builder.build());

            if (result.isValid()) {
                // On success the response is produced by getScheme, which repeats the permission
                // check and returns the scheme as stored, or NOT_FOUND if it can no longer be
                // read.
                return getScheme(id);
            } else {
                return RestUtil.createErrorResponse(result.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
            }
        }
    }

    @GET
    @Path("/{schemeId}/days/{type}")
    public Response getHolidaysForScheme(@PathParam("schemeId") int schemeId, @PathParam("type") String typeString) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // valueOf needs the path segment to match a Type constant name exactly, for example
        // "fixed".
        final ServiceOutcome<Collection<Holiday>> outcome = holidayService.getHolidays(schemeId, Holiday.Type.valueOf(typeString));
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
        }
        // Each holiday goes through holidayToBean, so its date and duration come back as formatted
        // strings.
        return Response.ok(outcome.get().stream()
                .map(this::holidayToBean)
                .collect(Collectors.toList())
        ).build();
    }

    @GET
    @Path("/{schemeId}/days/{type}/{id}")
    public Response getHoliday(@PathParam("schemeId") int schemeId, @PathParam("type") String typeString, @PathParam("id") int id) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // The lookup uses the holiday id alone; schemeId and typeString are accepted from the path
        // but not consulted here.
        final ServiceOutcome<Holiday> outcome = holidayService.getHoliday(id);
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
        }
        return Response.ok(holidayToBean(outcome.getReturnedValue())).build();
    }

    @POST
    @Path("/{schemeId}/days/{type}")
    public Response addHolidayToScheme(@PathParam("schemeId") int schemeId, @PathParam("type") String typeString, HolidayBean holidayBean) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // Only fixed and floating holiday types can be added
        if(!(Holiday.Type.fixed.toString().equals(typeString) ||
                Holiday.Type.floating.toString().equals(typeString))) {
            // The error collection is new and empty, so this VALIDATION_FAILED response carries no
            // messages.
            return RestUtil.createErrorResponse(new SimpleErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        // schemeId and type are written from the path into the bean before the builder reads it,
        // so the URL decides them regardless of the body.
        holidayBean.setSchemeId(schemeId);
        holidayBean.setType(Holiday.Type.valueOf(typeString));
        // The builder receives the same locale that format later uses for output.
        final HolidayBuilder builder = new HolidayBuilder(i18nResources.getLocale(), holidayBean);
        ServiceOutcome<Holiday> outcome = holidayService.addHoliday(schemeId, builder.build());
        if (outcome.isValid()) {
            return Response.ok(holidayToBean(outcome.getReturnedValue())).build();
        } else {
            return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
        }
    }

    @DELETE
    @Path("/{schemeId}/days/{type}/{id}")
    public Response deleteHoliday(@PathParam("schemeId") int schemeId, @PathParam("type") String typeString, @PathParam("id") int id) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // As with scheme deletion, existence is checked first so an unknown id yields the lookup's
        // NOT_FOUND errors.
        final ServiceOutcome<Holiday> holidayOutcome = holidayService.getHoliday(id);
        if (!holidayOutcome.isValid()) {
            return RestUtil.createErrorResponse(holidayOutcome.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
        }

        final ServiceResult result = holidayService.deleteHoliday(id);
        if (result.isValid()) {
            return Response.ok().build();
        } else {
            return RestUtil.createErrorResponse(result.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
        }

    }

    @PUT
    @Path("/{schemeId}/days/{type}/{id}")
    public Response updateHoliday(@PathParam("schemeId") int schemeId, @PathParam("type") String typeString, @PathParam("id") int id, HolidayBean holidayBean) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // id, schemeId and type all come from the path and overwrite the body, and the id is
        // applied again on the builder.
        holidayBean.setId(id);
        holidayBean.setSchemeId(schemeId);
        // Unlike addHolidayToScheme, no fixed-or-floating check precedes this valueOf, so any Type
        // constant name is accepted.
        holidayBean.setType(Holiday.Type.valueOf(typeString));
        final HolidayBuilder builder = new HolidayBuilder(i18nResources.getLocale(), holidayBean).id(id);
        ServiceResult result = holidayService.updateHoliday(schemeId, builder.build());

        if (result.isValid()) {
            // On success the stored holiday is re-read through getHoliday, which repeats the
            // permission check.
            return getHoliday(schemeId, typeString, id);
        } else {
            return RestUtil.createErrorResponse(result.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
        }
    }

    @PUT
    @Path("/{schemeId}/member/{username}")
    public Response assignMemberToScheme(@PathParam("schemeId") int schemeId, @PathParam("username") String username) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // errorCollection has no errors at this point because the check above passed, so a null
        // user leaves only the not-found message added by validateUser.
        final TempoUser user = validateUser(username, errorCollection);
        if (user == null) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.NOT_FOUND);
        }
        final ServiceResult outcome = holidayService.moveMemberToScheme(user, schemeId);
        if (outcome.isValid()) {
            return Response.ok().build();
        } else {
            // A failed move is reported as SERVER_ERROR rather than NOT_FOUND or
            // VALIDATION_FAILED.
            return RestUtil.createErrorResponse(outcome.getErrorCollection(), ErrorCollection.Reason.SERVER_ERROR);
        }
    }

    @GET
    @Path("/{schemeId}/members")
    public Response getSchemeMembers(@PathParam("schemeId") int schemeId) {
        final ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        final ServiceOutcome<Set<TempoUser>> tempoUsersInScheme = holidayService.getTempoUsersInScheme(schemeId);
        if (!tempoUsersInScheme.isValid()) {
            // A failed member lookup is reported as SERVER_ERROR.
            return RestUtil.createErrorResponse(tempoUsersInScheme.getErrorCollection(), ErrorCollection.Reason.SERVER_ERROR);
        }
        // Members are copied into a list of UserBean in the set's iteration order.
        final Collection<UserBean> result = Lists.newArrayList();
        final Set<TempoUser> returnedValue = tempoUsersInScheme.getReturnedValue();
        for (TempoUser tempoUser : returnedValue) {
            result.add(new UserBean(tempoUser));
        }
        return Response.ok(result).build();
    }

    @Nullable
    private TempoUser validateUser(@Nullable String username, ErrorCollection errorCollection) {
        // A blank name falls back to the caller: a username of "   " resolves to the authenticated
        // user, while any non-blank name is looked up in userRepository.
        final TempoUser user = StringUtils.isBlank(username) ? authContext.getAuthenticatedUser() : userRepository.getUserByName(username);
        if (user == null) {
            // The username is HTML-encoded before being placed in the message, and the message is
            // added to the caller's collection so it appears in the error response.
            errorCollection.addErrorMessage("User: '" + TextUtils.htmlEncode(username) + "' not found", ErrorCollection.Reason.NOT_FOUND);
        }
        return user;
    }

    /**
     * Returns null for a null scheme so callers can pass a service's returned value straight
     * through.
     */
    private HolidaySchemeBean schemeToBean(HolidayScheme scheme) {
        if (scheme == null) {
            return null;
        }
        return new HolidaySchemeBean(scheme);
    }

    /**
     * Copies the holiday field by field; only date and duration are converted, into display
     * strings, while the other fields are copied as they are.
     */
    private HolidayBean holidayToBean(Holiday holiday) {
        final HolidayBean holidayBean = new HolidayBean();
        holidayBean.setId(holiday.getId());
        holidayBean.setSchemeId(holiday.getSchemeId());
        holidayBean.setName(holiday.getName());
        holidayBean.setDescription(holiday.getDescription());
        holidayBean.setDate(format(holiday.getDate(), holiday.getType()));
        // The duration is rendered with DateUtils.getDurationString rather than sent as a raw
        // number.
        holidayBean.setDuration(DateUtils.getDurationString(holiday.getDuration()));
        holidayBean.setType(holiday.getType());
        return holidayBean;
    }

    private String format(Date date, Holiday.Type type) {
        // The default pattern gives a two-digit day, abbreviated month name and two-digit year,
        // separated by slashes; fixed holidays drop the year and show day and month only.
        String dateFormat = "dd/MMM/yy";
        if (type.equals(Holiday.Type.fixed)) {
            dateFormat = "dd/MMM";
        }
        // A new SimpleDateFormat is built on each call; the class is not thread-safe, so none is
        // shared between concurrent requests, and month names follow the i18n locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, i18nResources.getLocale());
        return sdf.format(date);
    }
}
