/*
 * Reads and changes holiday schemes, their holidays and their member assignments through
 * HolidaySchemeAOService, and reports results as ServiceOutcome or ServiceResult objects that
 * carry an ErrorCollection. Each changing method first asks HolidayAccessManager whether the
 * authenticated user may manage schemes, and returns those errors as they are if there are any. It
 * then checks existence and input, and only then writes. Holiday dates follow a convention: fixed
 * holidays carry the year 1970, and three marker dates just after midnight on 1 January 1970 flag
 * empty, malformed or fixed leap-day input, which validateDate checks before looking for clashes
 * with the scheme's other holidays. A duplicate scheme name is reported by throwing
 * FieldValidationException rather than through the error collection.
 */
package com.pridedor.core.holiday.impl;

import com.atlassian.core.util.DateUtils;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Sets;
import com.pridedor.core.holiday.ao.HolidaySchemeAOService;
import com.pridedor.core.holiday.ao.HolidaySchemeModel;
import com.pridedor.core.holiday.ao.HolidaySchemeModelImpl;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.api.HolidayService;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.Collection;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HolidayServiceImpl implements HolidayService
{
    /**
     * Persistence service behind every read and write of schemes, holidays and members in this
     * class.
     */
    private final HolidaySchemeAOService aoService;
    private final UserAuthenticationContext userAuthenticationContext;
    /**
     * Its returned collection becomes the working error collection of each changing method, so
     * permission errors reach the caller unchanged.
     */
    private final HolidayAccessManager holidayAccessManager;
    private final I18nResources i18nResources;

    /**
     * Year that fixed holidays must carry; stored fixed dates are also moved to this year before
     * comparison, so only month and day decide a clash.
     */
    final static int FIXED_YEAR = 1970;
    /**
     * Fixed and floating dates are moved to this leap year before they are compared, so every
     * month and day, 29 February included, exists in the target year.
     */
    private final static int LEAP_YEAR = 1972;

    final static String LEAP_DATE = "29/feb";

    // Marker dates signalling an empty, malformed or fixed leap-day holiday date
    final static Date ZERO_DATE = new DateTime(FIXED_YEAR, 1, 1, 0, 0, 1).toDate();
    /**
     * The three markers differ only in their seconds, so validateDate tells them apart with
     * Date.equals, which compares exact milliseconds.
     */
    final static Date WRONG_FORMAT_DATE = new DateTime(FIXED_YEAR, 1, 1, 0, 0, 2).toDate();
    final static Date FIXED_LEAP_DATE = new DateTime(FIXED_YEAR, 1, 1, 0, 0, 3).toDate();

    @Autowired
    public HolidayServiceImpl(HolidaySchemeAOService aoService, UserAuthenticationContext userAuthenticationContext, HolidayAccessManager holidayAccessManager, I18nResources i18nResources)
    {
        this.aoService = aoService;
        this.userAuthenticationContext = userAuthenticationContext;
        this.holidayAccessManager = holidayAccessManager;
        this.i18nResources = i18nResources;
    }

    @Override
    public ServiceOutcome<Collection<HolidayScheme>> getHolidaySchemes() {
        // Each stored model is turned into a HolidayScheme by HolidaySchemeBuilder; the outcome is
        // always ok, with an empty list when nothing is stored.
        return ServiceOutcomeImpl.ok(aoService.getAll().stream().map(model -> new HolidaySchemeBuilder(model).build()).collect(Collectors.toList()));
    }

    /**
     * Reports a NOT_FOUND error on field "id" that carries the requested id when no model exists.
     */
    @Override
    public ServiceOutcome<HolidayScheme> getHolidayScheme(int schemeId) {
        HolidaySchemeModel model = aoService.get(schemeId);
        if (model != null)
        {
            final HolidayScheme scheme = new HolidaySchemeBuilder(model).build();
            return ServiceOutcomeImpl.ok(scheme);
        }

        final ErrorCollection errors = new SimpleErrorCollection();
        addSchemeNotFoundError(errors, schemeId);
        return ServiceOutcomeImpl.from(errors);
    }

    /**
     * Checks run in order: permission, then existence, then that no members remain; only after all
     * of these does the delete happen.
     */
    @Override
    public ServiceResult deleteHolidayScheme(int schemeId) {
        final ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        HolidaySchemeModel schemeModel = aoService.get(schemeId);

        if (schemeModel == null)
        {
            addSchemeNotFoundError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        // An absent Optional is not an error here and counts as no members, unlike in
        // getTempoUsersInScheme; only a non-empty set blocks the delete.
        Optional<Set<TempoUser>> members = aoService.getTempoMembersForScheme(schemeId);

        if (members.isPresent() && !members.get().isEmpty())
        {
            addSchemeNotEmptyError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        aoService.delete(schemeId);
        // On success the outcome wraps the permission collection, which is empty at this point.
        return new ServiceOutcomeImpl(errors);
    }

    @Override
    public ServiceResult updateHolidayScheme(HolidayScheme scheme) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        // A null scheme is reported as not found with id 0, because there is no id to report.
        if (scheme == null) {
            addSchemeNotFoundError(errors, 0);
            return ServiceOutcomeImpl.from(errors);
        }

        // Replaces the permission collection, which has no errors by this line, with the result of
        // name validation.
        errors = validateScheme(scheme);

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        final HolidaySchemeModel currentScheme = aoService.get(scheme.getId());

        if (currentScheme == null)
        {
            addSchemeNotFoundError(errors, scheme.getId());
            return ServiceOutcomeImpl.from(errors);
        }

        final HolidaySchemeModel updateModel = getUpdatedHolidaySchemeModel(currentScheme, scheme);

        // May throw a FieldValidationException conflict before anything is written. It runs on the
        // merged model, so a null input name, which keeps the stored name, never triggers the
        // uniqueness check.
        validateHolidaySchemeNameChange(updateModel);

        aoService.update(updateModel);
        return new ServiceOutcomeImpl(errors);
    }

    @Override
    public ServiceResult setSchemeAsDefault(int schemeId) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        if (aoService.get(schemeId) == null)
        {
            addSchemeNotFoundError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        // The store switches the default; no other method in this class changes the default flag,
        // because updates copy it from the stored model.
        aoService.changeDefaultScheme(schemeId);
        return new ServiceOutcomeImpl(errors);
    }

    @Override
    public ServiceOutcome<HolidayScheme> getDefaultScheme() {
        final HolidaySchemeModel defaultSchemeModel = aoService.getDefaultScheme();

        HolidayScheme defaultScheme = null;
        if (defaultSchemeModel != null) {
            // The default scheme is reloaded by id so it is built the same way as in
            // getHolidayScheme.
            defaultScheme = getHolidayScheme(defaultSchemeModel.getId()).getReturnedValue();
        }

        if (defaultScheme != null)
        {
            return ServiceOutcomeImpl.ok(defaultScheme);
        }

        ErrorCollection errors = new SimpleErrorCollection();
        // Not found with id 0 is reported both when no default model is stored and when reloading
        // it yields no value.
        addSchemeNotFoundError(errors, 0);

        return ServiceOutcomeImpl.from(errors);
    }

    @Override
    public ServiceOutcome<HolidayScheme> createHolidayScheme(HolidayScheme scheme)
    {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        errors = validateScheme(scheme);

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        // Throws on a duplicate name instead of adding to errors, so callers get an exception and
        // not an invalid outcome.
        validateHolidaySchemeNameExists(scheme.getName());

        final HolidaySchemeModel newModel = aoService.add(new HolidaySchemeModelImpl(scheme));
        // The result is built from the model that the store returns, not from the input, so it
        // reflects what was saved.
        final HolidayScheme newScheme = new HolidaySchemeBuilder(newModel).build();
        return ServiceOutcomeImpl.ok(newScheme);
    }

    @Override
    public ServiceOutcome<HolidayScheme> getUserScheme(TempoUser user) {
        ErrorCollection errors = new SimpleErrorCollection();

        if (user == null)
        {
            addUserNotFoundError(errors);
            return ServiceOutcomeImpl.from(errors);
        }

        HolidaySchemeModel model = aoService.getSchemeForUser(user);
        if (model != null)
        {
            return ServiceOutcomeImpl.ok(new HolidaySchemeBuilder(model).build());
        }

        addSchemeNotFoundError(errors, 0);
        return ServiceOutcomeImpl.from(errors);
    }

    @Override
    public ServiceOutcome<Collection<Holiday>> getHolidays(int schemeId, Holiday.Type type) {
        // The scheme must exist before its holidays are listed; validateDate depends on this to
        // fail when a holiday names an unknown scheme.
        HolidaySchemeModel schemeModel = aoService.get(schemeId);

        if (schemeModel == null)
        {
            ErrorCollection errors = new SimpleErrorCollection();
            addSchemeNotFoundError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        return ServiceOutcomeImpl.ok(aoService.getAllHolidays(schemeId, type));
    }

    @Override
    public ServiceOutcome<Holiday> getHoliday(int holidayId) {
        Holiday holiday = aoService.getHoliday(holidayId);

        if (holiday != null)
        {
            return ServiceOutcomeImpl.ok(holiday);
        }

        final ErrorCollection errors = new SimpleErrorCollection();
        addHolidayNotFoundError(errors, holidayId);

        return ServiceOutcomeImpl.from(errors);
    }

    @Override
    public ServiceOutcome<Holiday> addHoliday(int schemeId, Holiday newHoliday) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        errors = validateHoliday(schemeId, newHoliday);

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        Holiday holiday = aoService.addHoliday(schemeId, newHoliday);

        return ServiceOutcomeImpl.ok(holiday);
    }

    @Override
    public ServiceResult deleteHoliday(int holidayId) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        Holiday holiday = aoService.getHoliday(holidayId);

        if (holiday == null)
        {
            addHolidayNotFoundError(errors, holidayId);
            return ServiceOutcomeImpl.from(errors);
        }

        aoService.deleteHoliday(holidayId);

        return new ServiceOutcomeImpl(errors);
    }

    @Override
    public ServiceResult updateHoliday(int schemeId, Holiday holiday) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        if (holiday == null) {
            addHolidayNotFoundError(errors, 0);
            return ServiceOutcomeImpl.from(errors);
        }

        // Existence is checked before validation, so a missing holiday gives NOT_FOUND and not a
        // validation error.
        Holiday currentHoliday = aoService.getHoliday(holiday.getId());

        if (currentHoliday == null)
        {
            addHolidayNotFoundError(errors, holiday.getId());
            return ServiceOutcomeImpl.from(errors);
        }

        errors = validateHoliday(schemeId, holiday);

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        aoService.updateHoliday(schemeId, holiday);
        return new ServiceOutcomeImpl(errors);
    }

    @Override
    public ServiceOutcome<Set<TempoUser>> getTempoUsersInScheme(int schemeId) {
        final ErrorCollection errors = new SimpleErrorCollection();

        Optional<Set<TempoUser>> members = aoService.getTempoMembersForScheme(schemeId);

        if (!members.isPresent())
        {
            addSchemeNotFoundError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        return ServiceOutcomeImpl.ok(members.get());
    }

    @Override
    public ServiceResult moveMemberToScheme(TempoUser user, int schemeId) {
        ErrorCollection errors = holidayAccessManager.canUserManageHolidaySchemes(userAuthenticationContext.getAuthenticatedUser());

        if (errors.hasAnyErrors())
        {
            return ServiceOutcomeImpl.from(errors);
        }

        if (user == null)
        {
            addUserNotFoundError(errors);
            return ServiceOutcomeImpl.from(errors);
        }

        if (aoService.get(schemeId) == null) {
            addSchemeNotFoundError(errors, schemeId);
            return ServiceOutcomeImpl.from(errors);
        }

        // Members are stored by the user's key, not by the TempoUser object.
        aoService.addMemberToScheme(user.getKey(), schemeId);
        return new ServiceOutcomeImpl(errors);
    }

    /**
     * Merges an update onto the stored scheme. A null name or description keeps the stored value,
     * while an empty string replaces it, which validateScheme already rejects for existing
     * schemes. The default flag is always copied from the stored model, so an update cannot change
     * which scheme is default.
     */
    private HolidaySchemeModel getUpdatedHolidaySchemeModel(HolidaySchemeModel currentSchemeModel, HolidayScheme scheme)
    {
        final HolidaySchemeModel updateModel = new HolidaySchemeModelImpl(scheme);

        if (updateModel.getName() == null)
        {
            updateModel.setName(currentSchemeModel.getName());
        }

        if (updateModel.getDescription() == null)
        {
            updateModel.setDescription(currentSchemeModel.getDescription());
        }

        updateModel.setDefaultScheme(currentSchemeModel.isDefaultScheme());

        return updateModel;
    }

    /**
     * Adds a NOT_FOUND error to the given collection on field "id", with the id passed into the
     * message text.
     */
    private void addSchemeNotFoundError(ErrorCollection errors, int schemeId)
    {
        errors.addError("id", i18nResources.getText("tempo-core.admin.holiday.scheme.service.scheme.not.found", schemeId), ErrorCollection.Reason.NOT_FOUND);
    }

    private void addSchemeNotEmptyError(ErrorCollection errors, int schemeId)
    {
        // Uses VALIDATION_FAILED rather than NOT_FOUND, because the scheme exists but still has
        // members.
        errors.addError("id", i18nResources.getText("tempo-core.admin.holiday.scheme.service.scheme.not.empty", schemeId), ErrorCollection.Reason.VALIDATION_FAILED);
    }

    private void addHolidayNotFoundError(ErrorCollection errors, int holidayId)
    {
        errors.addError("id", i18nResources.getText("tempo-core.admin.holiday.scheme.service.holiday.not.found", holidayId), ErrorCollection.Reason.NOT_FOUND);
    }

    private void addUserNotFoundError(ErrorCollection errors)
    {
        // The literal "user" is passed as the message argument, since there may be no user object
        // to describe.
        errors.addError("user", i18nResources.getText("tempo-core.admin.holiday.scheme.service.user.not.found", "user"), ErrorCollection.Reason.NOT_FOUND);
    }

    /**
     * Name rules depend on the id. An existing scheme (id > 0) is rejected only for an exactly
     * empty name, since null means keep the stored name. A new scheme (id 0) is rejected for a
     * null, empty or whitespace-only name. For example, id 5 with "  " passes, but id 0 with "  "
     * fails. A negative id matches neither branch.
     */
    private ErrorCollection validateScheme(HolidayScheme scheme) {
        final ErrorCollection errors = new SimpleErrorCollection();

        if ((scheme.getId() > 0 && "".equals(scheme.getName()))
            || (scheme.getId() == 0 && StringUtils.isBlank(scheme.getName())))
        {
            errors.addError("name", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.name.empty"), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        return errors;
    }

    /**
     * Returns at the first error found, so at most one error comes back. Ids work as for schemes:
     * 0 means create and a positive id means update.
     */
    private ErrorCollection validateHoliday(int schemeId, Holiday model)
    {
        boolean isCreatingHoliday = model.getId() == 0;
        boolean isUpdatingHoliday = model.getId() > 0;

        final ErrorCollection errors = new SimpleErrorCollection();

        if (isUpdatingHoliday && "".equals(model.getName()) || (isCreatingHoliday && StringUtils.isBlank(model.getName())))
        {
            errors.addError("name", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.name.empty"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        // Creating needs a positive duration. Updating rejects only the
        // HolidayBuilder.NOT_A_NUMBER marker, so an update with duration 0 gets past this check.
        if (isCreatingHoliday && model.getDuration() <= 0 || (isUpdatingHoliday && model.getDuration() == HolidayBuilder.NOT_A_NUMBER))
        {
            errors.addError("duration", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.duration.format"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        // 3600 seconds times 24 gives 86400. Create and update share this limit, so 86400 passes
        // and 86401 fails.
        long fullDay = DateUtils.Duration.HOUR.getSeconds() * 24;
        if (model.getDuration() > fullDay) {
            errors.addError("duration", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.duration.length"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        // A null date skips every date check.
        return (model.getDate() != null)
                ? validateDate(schemeId, model)
                : errors;
    }

    private ErrorCollection validateDate(int schemeId, Holiday model)
    {
        final ErrorCollection errors = new SimpleErrorCollection();

        // An empty date is an error only when creating; on update the marker date is passed on to
        // the clash checks.
        if (ZERO_DATE.equals(model.getDate()) && model.getId() == 0)
        {
            errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.empty"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        if (WRONG_FORMAT_DATE.equals(model.getDate()))
        {
            // The message key ends with the holiday type's string form, so fixed and floating
            // holidays can get different format messages.
            errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.format." + model.getType().toString()), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        if (FIXED_LEAP_DATE.equals(model.getDate()))
        {
            errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.fixedLeap"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        // Month and day of the scheme's other fixed holidays, taken in year 1970; the holiday
        // being updated is skipped by id so it never clashes with itself.
        Set<LocalDate> fixedHolidaysInScheme = Sets.newHashSet();

        final ServiceOutcome<Collection<Holiday>> fixedHolidays = getHolidays(schemeId, Holiday.Type.fixed);
        // Fails with scheme not found when schemeId is unknown, which ends validation.
        if (!fixedHolidays.isValid())
        {
            return fixedHolidays.getErrorCollection();
        }

        for (Holiday holiday : fixedHolidays.getReturnedValue())
        {
            if (model.getId() != holiday.getId())
            {
                fixedHolidaysInScheme.add(new LocalDate(holiday.getDate()).withYear(FIXED_YEAR));
            }
        }

        LocalDate holidayModelDate = new LocalDate(model.getDate());

        // Goes on to the floating checks when the date is 29 February of a leap year, or when its
        // month and day match no fixed holiday. Because || short-circuits, a 29 February date
        // never reaches withYear(1970). For example, a floating 2024-12-25 against a fixed
        // 1970-12-25 becomes 1970-12-25, matches, and ends in the fixed-exists error.
        if ((holidayModelDate.monthOfYear().isLeap() && holidayModelDate.dayOfMonth().withMaximumValue().equals(holidayModelDate)) ||
                !fixedHolidaysInScheme.contains(holidayModelDate.withYear(FIXED_YEAR)))
        {
            Set<LocalDate> floatingHolidaysInScheme = Sets.newHashSet();

            if (Holiday.Type.fixed.equals(model.getType()))
            {
                // A fixed holiday must carry year 1970; a fixed holiday dated 2024-07-04 gets the
                // format error.
                if (holidayModelDate.getYear() != FIXED_YEAR)
                {
                    errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.format." + model.getType().toString()), ErrorCollection.Reason.VALIDATION_FAILED);
                    return errors;
                }

                // Moving both sides to 1972 makes a fixed holiday clash with a floating one on the
                // same month and day in any year. For example, fixed 1970-05-01 and floating
                // 2023-05-01 both become 1972-05-01.
                holidayModelDate = holidayModelDate.withYear(LEAP_YEAR);

                // getReturnedValue is read without a validity check because the fixed lookup above
                // has already confirmed that the scheme exists.
                for (Holiday holiday : getHolidays(schemeId, Holiday.Type.floating).getReturnedValue())
                {
                    if (model.getId() != holiday.getId())
                    {
                        floatingHolidaysInScheme.add(new LocalDate(holiday.getDate()).withYear(LEAP_YEAR));
                    }
                }
            }
            else
            {
                for (Holiday holiday : getHolidays(schemeId, Holiday.Type.floating).getReturnedValue())
                {
                    if (model.getId() != holiday.getId())
                    {
                        // Floating holidays are compared by full date, so 2024-05-01 and
                        // 2025-05-01 do not clash.
                        floatingHolidaysInScheme.add(new LocalDate(holiday.getDate()));
                    }
                }
            }

            if (floatingHolidaysInScheme.contains(holidayModelDate))
            {
                errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.exists.floating"), ErrorCollection.Reason.VALIDATION_FAILED);
                return errors;
            }
        }
        else
        {
            errors.addError("date", i18nResources.getText("tempo-core.admin.holiday.scheme.service.error.day.date.exists.fixed"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errors;
        }

        return errors;
    }

    private void validateHolidaySchemeNameExists(String name)
    {
        // The conflict exception is not caught here or in the callers, so it ends the create or
        // update before anything is stored.
        if (aoService.doesHolidaySchemeNameExist(name))
        {
            throw FieldValidationException.conflict("name", "tempo-core.admin.holiday.scheme.error.unique");
        }
    }

    private void validateHolidaySchemeNameChange(HolidaySchemeModel model)
    {
        // The scheme is reloaded from the store, and the caller has just confirmed that it exists.
        // Uniqueness is checked only when the name changes, so a scheme that keeps its own name is
        // not reported as a duplicate of itself.
        final HolidaySchemeModel scheme = aoService.get(model.getId());
        if (!StringUtils.equals(model.getName(), scheme.getName()))
        {
            validateHolidaySchemeNameExists(model.getName());
        }
    }
}
