/*
 * Serves holiday schemes, their holidays and their members as JSON over REST. Every endpoint first
 * asks HolidayAccessManager whether the authenticated user may manage holiday schemes and answers
 * FORBIDDEN if not. Only then does it call HolidayService, turning a valid outcome into a response
 * body and an invalid one into an error response through RestUtil. Incoming beans become builders
 * through toHolidaySchemeBuilder and toHolidayBuilder, and returned domain objects become beans
 * again. Holiday dates travel as text in a pattern chosen by holiday type, and durations as
 * readable strings that are stored as seconds.
 */
package com.pridedor.core.holiday.v2.rest;

import com.atlassian.core.util.DateUtils;
import com.atlassian.core.util.InvalidDurationException;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Lists;
import com.opensymphony.util.TextUtils;
import com.pridedor.core.expense.rest.UserBean;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.api.Holiday.Type;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.api.HolidayService;
import com.pridedor.core.holiday.impl.HolidayAccessManager;
import com.pridedor.core.holiday.impl.HolidayBuilder;
import com.pridedor.core.holiday.impl.HolidaySchemeBuilder;
import com.pridedor.core.validation.FieldsValidationException;
import com.pridedor.platform.api.service.RestUtil;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;

import java.text.ParseException;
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

@Path("holidayschemes")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class HolidayV2Resource {

    // Full date pattern, used for every holiday type other than fixed, both when formatting in
    // toAnsi and when parsing in fromAnsi.
    private static final String ANSI_DATE_FORMAT = "yyyy-MM-dd";
    // Month-day pattern used only for fixed holidays; because it has no year, a parsed value gets
    // the default year that SimpleDateFormat fills in, 1970.
    private static final String ANSI_MONTH_DAY_FORMAT = "MM-dd";

    // The four dependencies are set once in the constructor and never reassigned, so request
    // handling shares no mutable state in this class.
    private final HolidayService holidayService;
    private final UserAuthenticationContext authContext;
    private final HolidayAccessManager holidayAccessManager;
    private final UserRepository userRepository;

    public HolidayV2Resource(HolidayService holidayService, UserAuthenticationContext authContext, HolidayAccessManager holidayAccessManager, UserRepository userRepository) {
        this.holidayService = holidayService;
        this.authContext = authContext;
        this.holidayAccessManager = holidayAccessManager;
        this.userRepository = userRepository;
    }

    // Lists every scheme, mapping each to a HolidaySchemeV2Bean. An invalid service outcome goes
    // back through RestUtil rather than as an empty list.
    @GET
    public Response getHolidaySchemes() {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<Collection<HolidayScheme>> outcome = holidayService.getHolidaySchemes();
        if (outcome.isValid()) {
            return Response.ok(outcome.get().stream()
                                .map(HolidaySchemeV2Bean::new)
                                .collect(Collectors.toList())
                    ).build();
        } else {
            return RestUtil.createErrorResponse(outcome);
        }
    }

    // Copies only id, name and description from the request into the new scheme. The body of a
    // successful response is the scheme the service returned, not the request bean.
    @POST
    public Response createScheme(HolidaySchemeV2Bean holidaySchemeBean) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        HolidaySchemeBuilder builder = toHolidaySchemeBuilder(holidaySchemeBean);
        ServiceOutcome<HolidayScheme> outcome = holidayService.createHolidayScheme(builder.build());
        if (outcome.isValid()) {
            return Response.ok(schemeToBean(outcome.get())).build();
        } else {
            return RestUtil.createErrorResponse(outcome);
        }
    }

    // Also serves as the response of updateScheme, so a successful update echoes what the service
    // now reports rather than the submitted bean; the access check runs a second time on that
    // path.
    @GET
    @Path("/{id}")
    public Response getScheme(@PathParam("id") int id) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<HolidayScheme> outcome = holidayService.getHolidayScheme(id);
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome);
        }
        return Response.ok(schemeToBean(outcome.get())).build();
    }

    // A success response carries the literal JSON value true, while a failure carries the
    // service's errors.
    @POST
    @Path("/setDefault/{id}")
    public Response setDefaultScheme(@PathParam("id") int id) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceResult outcome = holidayService.setSchemeAsDefault(id);
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome);
        }
        return Response.ok(true).build();
    }

    // Looks the scheme up before deleting so an unknown id yields the lookup's error response
    // instead of reaching deleteHolidayScheme; success answers 204 with no body.
    @DELETE
    @Path("{id}")
    public Response deleteScheme(@PathParam("id") int id) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<HolidayScheme> holidayServiceOutcome = holidayService.getHolidayScheme(id);
        if (!holidayServiceOutcome.isValid()) {
            return RestUtil.createErrorResponse(holidayServiceOutcome);
        }
        ServiceResult result = holidayService.deleteHolidayScheme(id);
        if (result.isValid()) {
            return Response.noContent().build();
        }
        return RestUtil.createErrorResponse(result);
    }

    // The path id is applied after the bean's own id, so it overrides any id in the request body.
    @PUT
    @Path("{id}")
    public Response updateScheme(@PathParam("id") int id, HolidaySchemeV2Bean bean) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        HolidaySchemeBuilder builder = toHolidaySchemeBuilder(bean).id(id);
        ServiceResult result = holidayService.updateHolidayScheme(builder.build());
        if (result.isValid()) {
            return getScheme(id);
        }
        return RestUtil.createErrorResponse(result);
    }

    // The type segment must match a Holiday.Type constant name exactly, including case. Any other
    // value makes valueOf throw IllegalArgumentException out of this method, since no type check
    // comes first here.
    @GET
    @Path("/{schemeId}/days/{type}")
    public Response getHolidaysForScheme(@PathParam("schemeId") int schemeId,
                                   @PathParam("type") String typeString) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<Collection<Holiday>> outcome = holidayService.getHolidays(schemeId, Holiday.Type.valueOf(typeString));
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome);
        }
        return Response.ok(
                outcome.get().stream()
                        .map(this::holidayToBean)
                        .collect(Collectors.toList())
                ).build();
    }

    // Looks the holiday up by id alone; schemeId and typeString only shape the URL and take no
    // part in the lookup.
    @GET
    @Path("/{schemeId}/days/{type}/{id}")
    public Response getHoliday(@PathParam("schemeId") int schemeId,
                               @PathParam("type") String typeString,
                               @PathParam("id") int id) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<Holiday> outcome = holidayService.getHoliday(id);
        if (!outcome.isValid()) {
            return RestUtil.createErrorResponse(outcome);
        }
        return Response.ok(holidayToBean(outcome.get())).build();
    }

    // Requires a type segment of fixed or floating, with any scheme id and any request body.
    @POST
    @Path("/{schemeId}/days/{type}")
    public Response addHolidayToScheme(@PathParam("schemeId") int schemeId,
                                       @PathParam("type") String typeString,
                                       HolidayV2Bean holidayBean) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // Checked before valueOf so an unknown type becomes a VALIDATION_FAILED response, carrying
        // an empty error collection, instead of an IllegalArgumentException.
        if (!Type.fixed.toString().equals(typeString)  && !Type.floating.toString().equals(typeString)) {
            return RestUtil.createErrorResponse(new SimpleErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
        }
        // Path values overwrite the bean's scheme and type, and this must happen before
        // toHolidayBuilder because fromAnsi picks its date pattern from the bean's type.
        holidayBean.setSchemeId(schemeId);
        holidayBean.setType(Type.valueOf(typeString));
        // toHolidayBuilder can throw FieldsValidationException for a bad duration or date; it is
        // not caught here, so it leaves the method before addHoliday is called.
        HolidayBuilder builder = toHolidayBuilder(holidayBean);
        ServiceOutcome<Holiday> outcome = holidayService.addHoliday(schemeId, builder.build());
        if (outcome.isValid()) {
            return Response.ok(holidayToBean(outcome.get())).build();
        }
        return RestUtil.createErrorResponse(outcome);
    }

    // The same lookup-before-delete order as deleteScheme: a missing holiday returns the
    // getHoliday error, and success returns 204.
    @DELETE
    @Path("/{schemeId}/days/{type}/{id}")
    public Response deleteHoliday(@PathParam("schemeId") int schemeId,
                                  @PathParam("type") String typeString,
                                  @PathParam("id") int id) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<Holiday> holidayOutcome = holidayService.getHoliday(id);
        if (!holidayOutcome.isValid()) {
            return RestUtil.createErrorResponse(holidayOutcome);
        }
        ServiceResult result = holidayService.deleteHoliday(id);
        if (result.isValid()) {
            return Response.noContent().build();
        }
        return RestUtil.createErrorResponse(result);
    }

    // Unlike addHolidayToScheme there is no explicit type check, so an unknown type segment throws
    // IllegalArgumentException from valueOf.
    @PUT
    @Path("/{schemeId}/days/{type}/{id}")
    public Response updateHoliday(@PathParam("schemeId") int schemeId,
                                  @PathParam("type") String typeString,
                                  @PathParam("id") int id,
                                  HolidayV2Bean holidayBean) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // The id, scheme and type from the path replace the bean's values before conversion,
        // because toHolidayBuilder reads all three and parses the date according to the type.
        holidayBean.setId(id);
        holidayBean.setSchemeId(schemeId);
        holidayBean.setType(Type.valueOf(typeString));
        HolidayBuilder builder = toHolidayBuilder(holidayBean).id(id);
        ServiceResult result = holidayService.updateHoliday(schemeId, builder.build());
        if (result.isValid()) {
            // Re-reads the holiday through getHoliday, so the response shows the stored result and
            // repeats the access check.
            return getHoliday(schemeId, typeString, id);
        }
        return RestUtil.createErrorResponse(result);
    }

    // Moves the named user into the scheme. A blank username falls back to the caller through
    // validateUser.
    @PUT
    @Path("/{schemeId}/member/{username}")
    public Response assignMemberToScheme(@PathParam("schemeId") int schemeId,
                                         @PathParam("username") String username) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        // errorCollection is known to be empty here, so the only error a NOT_FOUND response can
        // carry is the one validateUser adds.
        TempoUser user = validateUser(username, errorCollection);
        if (user == null) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.NOT_FOUND);
        }
        ServiceResult outcome = holidayService.moveMemberToScheme(user, schemeId);
        if (outcome.isValid()) {
            return Response.ok().build();
        }
        return RestUtil.createErrorResponse(outcome);
    }

    // Returns the scheme's users as UserBean entries. They come from a Set, so each user appears
    // once and the list follows the set's iteration order.
    @GET
    @Path("/{schemeId}/members")
    public Response getSchemeMembers(@PathParam("schemeId") int schemeId) {
        ErrorCollection errorCollection = holidayAccessManager.canUserManageHolidaySchemes(authContext.getAuthenticatedUser());
        if (errorCollection.hasAnyErrors()) {
            return RestUtil.createErrorResponse(errorCollection, ErrorCollection.Reason.FORBIDDEN);
        }
        ServiceOutcome<Set<TempoUser>> tempoUsersInScheme = holidayService.getTempoUsersInScheme(schemeId);
        if (!tempoUsersInScheme.isValid()) {
            return RestUtil.createErrorResponse(tempoUsersInScheme);
        } else {
            Collection<UserBean> result = Lists.newArrayList();
            Set<TempoUser> returnedValue = tempoUsersInScheme.get();
            for (TempoUser tempoUser : returnedValue) {
                result.add(new UserBean(tempoUser));
            }
            return Response.ok(result).build();
        }
    }

    // A blank or null username selects the authenticated user; otherwise the repository lookup
    // decides. On a null result a NOT_FOUND message is added, with the username HTML-encoded
    // before it is embedded in the text.
    @Nullable
    private TempoUser validateUser(@Nullable String username, ErrorCollection errorCollection) {
        TempoUser user = StringUtils.isBlank(username) ? authContext.getAuthenticatedUser() : userRepository.getUserByName(username);
        if (user == null) {
            errorCollection.addErrorMessage("User: '" + TextUtils.htmlEncode(username) + "' not found", ErrorCollection.Reason.NOT_FOUND);
        }
        return user;
    }

    // Passes null through, so a valid outcome holding no scheme produces an OK response with an
    // empty entity.
    private HolidaySchemeV2Bean schemeToBean(HolidayScheme scheme) {
        if (scheme == null) {
            return null;
        } else {
            return new HolidaySchemeV2Bean(scheme);
        }
    }

    // Date and duration are reformatted for clients. The date uses toAnsi with the holiday's own
    // type, and the duration in seconds goes through DateUtils.getDurationString, so 28800 seconds
    // is shown in the same readable form that convertPrettyTimeToSeconds accepts.
    private HolidayV2Bean holidayToBean(Holiday holiday) {
        HolidayV2Bean holidayBean = new HolidayV2Bean();
        holidayBean.setId(holiday.getId());
        holidayBean.setSchemeId(holiday.getSchemeId());
        holidayBean.setName(holiday.getName());
        holidayBean.setDescription(holiday.getDescription());
        holidayBean.setDate(toAnsi(holiday.getDate(), holiday.getType()));
        holidayBean.setDuration(DateUtils.getDurationString(holiday.getDuration()));
        holidayBean.setType(holiday.getType());
        return holidayBean;
    }

    // Copies id, name and description only; callers such as updateScheme may override the id
    // afterwards.
    private HolidaySchemeBuilder toHolidaySchemeBuilder(HolidaySchemeV2Bean bean) {
        return new HolidaySchemeBuilder()
                .id(bean.getId())
                .name(bean.getName())
                .description(bean.getDescription());
    }

    // Converts duration before date, so a request with both fields invalid reports only the
    // duration error. Both conversions throw FieldsValidationException instead of returning a
    // value.
    private HolidayBuilder toHolidayBuilder(HolidayV2Bean bean) {
        return new HolidayBuilder()
                .id(bean.getId())
                .schemeId(bean.getSchemeId())
                .type(bean.getType())
                .name(bean.getName())
                .description(bean.getDescription())
                .duration(convertPrettyTimeToSeconds(bean.getDuration()))
                .date(fromAnsi(bean.getDate(), bean.getType()));
    }

    // Parses readable durations into seconds with hours as the default unit, so "8" gives 28800
    // and "2h 30m" gives 9000. A parse failure is reported against the duration field with a
    // message key rather than as the library exception.
    private static long convertPrettyTimeToSeconds(String duration) {
        try {
            return DateUtils.getDuration(duration, DateUtils.Duration.HOUR);
        } catch (InvalidDurationException ex) {
            throw FieldsValidationException.singleError("duration", "tempo-core.admin.holiday.scheme.service.error.day.duration.format");
        }
    }

    // A new SimpleDateFormat is created on every call because instances of that class are not
    // thread-safe. type.equals means a null type throws NullPointerException here, whereas
    // fromAnsi treats a null type as non-fixed.
    private String toAnsi(Date date, Holiday.Type type) {
        if (type.equals(Type.fixed)) {
            SimpleDateFormat ansiDayMonth = new SimpleDateFormat(ANSI_MONTH_DAY_FORMAT);
            return ansiDayMonth.format(date);
        } else {
            SimpleDateFormat ansiFormat = new SimpleDateFormat(ANSI_DATE_FORMAT);
            return ansiFormat.format(date);
        }
    }

    // Blank input and unparseable input raise distinct message keys on the same date field.
    // SimpleDateFormat is lenient by default and parse stops at the first unmatched character, so
    // out-of-range values roll over and trailing text is ignored rather than rejected.
    private Date fromAnsi(String date, Holiday.Type type) {
        if (StringUtils.isBlank(date)) {
            throw FieldsValidationException.singleError("date", "tempo-core.admin.holiday.scheme.service.error.day.date.empty");
        } else {
            try {
                if (Type.fixed.equals(type)) {
                    SimpleDateFormat ansiDayMonth = new SimpleDateFormat(ANSI_MONTH_DAY_FORMAT);
                    return ansiDayMonth.parse(date);
                } else {
                    SimpleDateFormat ansiFormat = new SimpleDateFormat(ANSI_DATE_FORMAT);
                    return ansiFormat.parse(date);
                }
            } catch (ParseException ex) {
                throw FieldsValidationException.singleError("date", "tempo-core.admin.holiday.scheme.service.error.day.date.format");
            }
        }
    }
}
