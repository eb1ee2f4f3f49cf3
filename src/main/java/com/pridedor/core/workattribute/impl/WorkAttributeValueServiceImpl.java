/*
 * Manages the values that work attributes hold on worklogs: reading, creating, updating and
 * deleting them, and reporting each change as an event. Every public method except the
 * worklog-wide delete first asks SecurityCheckService to validate the license and reuses the
 * returned ErrorCollection to gather later errors. Single-value create and update then check
 * change permission through WorkAttributeAccessManager, turn numeric text into a number with
 * parseNumericValue, and run validateWorkAttributeValue against the stored attribute definition.
 * Only after these pass does the AO service write, and only a successful write publishes an event.
 * Processing stops at the first stage that reports an error, and that stage's errors come back as
 * a failed ServiceOutcome.
 */
package com.pridedor.core.workattribute.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.ao.WorkAttributeValueAOService;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeService;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.api.WorkAttributeValueService;
import com.pridedor.core.workattribute.api.WorkAttributeValues;
import com.pridedor.core.workattribute.event.WorkAttributeEventPublisher;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.security.SecurityCheckService;

import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean. All collaborators are supplied through the constructor and held in final fields, so
 * the class keeps no mutable state of its own between calls.
 */
@Component
public class WorkAttributeValueServiceImpl implements WorkAttributeValueService {

    /**
     * Persistence layer for values. It also answers the existence and duplicate checks used during
     * validation.
     */
    private final WorkAttributeValueAOService workAttributeValueAOService;
    /**
     * Supplies stored attribute definitions. Validation relies on these, not on the attribute copy
     * carried by the incoming value.
     */
    private final WorkAttributeAOService workAttributeAOService;
    private final WorkAttributeService workAttributeService;
    private final I18nResources i18nResources;
    /**
     * Decides browse and change permission on worklogs. It is used for create, update, delete and
     * read-by-id.
     */
    private final WorkAttributeAccessManager workAttributeAccessManager;
    private final SecurityCheckService securityCheckService;
    /**
     * Receives one change event per created, updated or deleted single value, and one worklog
     * event per batch create.
     */
    private final WorkAttributeEventPublisher workAttributeEventPublisher;

    @Autowired
    public WorkAttributeValueServiceImpl(
            WorkAttributeValueAOService workAttributeValueAOService,
            WorkAttributeAOService workAttributeAOService,
            WorkAttributeService workAttributeService,
            I18nResources i18nResources,
            WorkAttributeAccessManager workAttributeAccessManager,
            SecurityCheckService securityCheckService,
            WorkAttributeEventPublisher workAttributeEventPublisher
    ) {
        this.workAttributeValueAOService = workAttributeValueAOService;
        this.workAttributeAOService = workAttributeAOService;
        this.workAttributeService = workAttributeService;
        this.i18nResources = i18nResources;
        this.workAttributeAccessManager = workAttributeAccessManager;
        this.securityCheckService = securityCheckService;
        this.workAttributeEventPublisher = workAttributeEventPublisher;
    }

    @Override
    public ServiceOutcome<WorkAttributeValue> createWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        errorCollection.addErrorCollection(validateCreateOrUpdatePermission(workAttributeValue));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return createWorkAttributeValueNoPermissionCheck(parseNumericValue(workAttributeValue));
    }

    /**
     * Inserts the given work attribute value. No permission check is done
     *
     * @param workAttributeValue attribute value
     *
     * @return ServiceOutcome with success
     */
    protected ServiceOutcome<Boolean> insertWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // Unlike the create path, this writes without validation and publishes no event. It
        // reports true whatever the AO call did, as long as that call does not throw.
        workAttributeValueAOService.insertWorkAttributeValue(workAttributeValue);

        return ServiceOutcomeImpl.ok(true);
    }

    @Override
    public ServiceOutcome<Collection<WorkAttributeValue>> createWorkAttributeValuesByWorklog(long worklogId,
                                                                                             Collection<WorkAttributeValue> workAttributeValues) {
        // The batch is checked as a whole. No change-permission check is made here, and a single
        // error in any value stops the whole batch from being written.
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // A null collection or any null element rejects the batch with one error under the key
        // values, before anything is copied or looked up.
        if (workAttributeValues == null || workAttributeValues.contains(null)) {
            errorCollection.addError("values", i18nResources.getText("tempo-core.work.attribute.value.error.invalid"),
                    ErrorCollection.Reason.VALIDATION_FAILED);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // Copy each value with the given worklog id and its numeric value parsed
        Collection<WorkAttributeValue> workAttributeValuesByWorklog = Lists.newArrayList();
        for (WorkAttributeValue workAttributeValue : workAttributeValues) {
            // The given worklogId replaces whatever worklog id the input carried. For example, a
            // value built for worklog 5 and passed with worklogId 9 is stored against 9.
            workAttributeValuesByWorklog.add(new WorkAttributeValue.Builder(parseNumericValue(workAttributeValue)).worklogId(worklogId).build());
        }

        // Create new null attribute values for required attributes that do not appear in the input collection
        ServiceOutcome<Collection<WorkAttribute>> workAttributes = workAttributeService.getWorkAttributes();
        // If the attribute list cannot be loaded, filling in required attributes is skipped
        // silently and validation goes on with the values as given.
        if (workAttributes.isValid()) {
            // The fill-in loop runs only when there are fewer values than attributes. With 4
            // attributes and 2 values the required ones are checked. With 4 or more values the
            // loop is skipped.
            if (workAttributeValuesByWorklog.size() < workAttributes.get().size()) {
                for (final WorkAttribute workAttribute : workAttributes.get()) {
                    if (workAttribute.isRequired()) {
                        Collection<WorkAttributeValue> workAttributeValueByWorkAttribute = Collections2.filter
                                (workAttributeValuesByWorklog, new Predicate<WorkAttributeValue>() {
                                    @Override
                                    public boolean apply(@Nullable WorkAttributeValue workAttributeValue) {
                                        // Matches by attribute id alone. Values whose attribute is
                                        // null never match, so they cannot count as covering a
                                        // required attribute.
                                        return workAttributeValue != null && workAttributeValue.getWorkAttribute() != null && workAttributeValue.getWorkAttribute().getId()
                                                == workAttribute.getId();
                                    }
                                });
                        if (workAttributeValueByWorkAttribute.isEmpty()) {
                            // The placeholder carries the worklog and attribute but is given no
                            // value. If its value is blank, the required-value check in
                            // validateWorkAttributeValue reports it, so a batch that leaves out a
                            // required attribute fails.
                            workAttributeValuesByWorklog.add(new WorkAttributeValue.Builder(worklogId, workAttribute).build());
                        }
                    }
                }
            }
        }

        // Run all validations
        for (WorkAttributeValue workAttributeValue : workAttributeValuesByWorklog) {
            // Every value is validated before any result is looked at, so the caller gets the
            // errors of all bad values at once. Each call adds at most one error.
            errorCollection.addErrorCollection(validateWorkAttributeValue(workAttributeValue, false));
        }
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        Collection<WorkAttributeValue> createdWorkAttributeValues = workAttributeValueAOService.createWorkAttributeValues(workAttributeValuesByWorklog);

        // One worklog-level event covers the whole batch instead of one change event per value. An
        // empty result publishes nothing.
        if (!createdWorkAttributeValues.isEmpty()) {
            workAttributeEventPublisher.dispatchWorklogUpdated(worklogId);
        }

        return ServiceOutcomeImpl.ok(createdWorkAttributeValues);
    }

    /**
     * Reusable (internal) method to create a new work attribute value
     *
     * @param workAttributeValue value to create
     *
     * @return ServiceOutcome with success or errors
     */
    protected ServiceOutcome<WorkAttributeValue> createWorkAttributeValueNoPermissionCheck(WorkAttributeValue workAttributeValue) {
        // isUpdate is false, so the value is not required to exist yet. Duplicate, attribute,
        // required, numeric and static-list checks still apply.
        ErrorCollection errorCollection = validateWorkAttributeValue(workAttributeValue, false);

        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttributeValue createdWorkAttributeValue = workAttributeValueAOService.createWorkAttributeValue(workAttributeValue);

        // The old value is passed as null to mark a creation. A null result from the AO layer
        // publishes no event but is still returned as a successful outcome.
        if (createdWorkAttributeValue != null) {
            workAttributeEventPublisher.dispatchWorkAttributeValueChanged(createdWorkAttributeValue.getWorkAttribute(),
                    createdWorkAttributeValue.getWorklogId(),
                    null,
                    createdWorkAttributeValue.getValue());
        }

        return ServiceOutcomeImpl.ok(createdWorkAttributeValue);
    }

    @Override
    public ServiceOutcome<WorkAttributeValue> updateWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // Parsing happens before the license and permission checks, so permission sees the parsed
        // value. Calling parseNumericValue again below changes nothing: a parsed number is kept, a
        // failed parse fails again, and a cleared number stays cleared.
        workAttributeValue = parseNumericValue(workAttributeValue);
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        errorCollection.addErrorCollection(validateCreateOrUpdatePermission(workAttributeValue));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        workAttributeValue = parseNumericValue(workAttributeValue);
        // isUpdate is true, so validation first checks that a value with this id exists. That is
        // why the lookup below can read originalValue without a null guard.
        errorCollection.addErrorCollection(validateWorkAttributeValue(workAttributeValue, true));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttributeValue originalValue = workAttributeValueAOService.getWorkAttributeValueById(workAttributeValue.getId());
        // Only the text values are compared, and the comparison is null-safe. Changing "5" to "5"
        // writes nothing, publishes no event, and returns the input object rather than a stored
        // copy.
        if (ObjectUtils.notEqual(originalValue.getValue(), workAttributeValue.getValue())) {
            WorkAttributeValue updatedWorkAttributeValue = workAttributeValueAOService.updateWorkAttributeValue(workAttributeValue);
            if (updatedWorkAttributeValue != null) {
                // The attribute and worklog for the event come from the input, and the old value
                // from the stored copy read before the write.
                workAttributeEventPublisher.dispatchWorkAttributeValueChanged(workAttributeValue.getWorkAttribute(),
                        workAttributeValue.getWorklogId(),
                        originalValue.getValue(),
                        updatedWorkAttributeValue.getValue());
            }
            return ServiceOutcomeImpl.ok(updatedWorkAttributeValue);
        }
        return ServiceOutcomeImpl.ok(workAttributeValue);
    }

    @Override
    public ServiceOutcome<Boolean> deleteWorkAttributeValue(long id) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttributeValue workAttributeValueById = workAttributeValueAOService.getWorkAttributeValueById(id);
        if (workAttributeValueById == null) {
            errorCollection.addError("workAttributeValue", i18nResources.getText(
                    "tempo-core.work.attribute.value.error.not.found.by.id", id), ErrorCollection.Reason.NOT_FOUND);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // This replaces the collection that held the license result. That is harmless here only
        // because that collection held no errors at this point.
        errorCollection = validateDeleteWorkAttributeValue(workAttributeValueById);
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // The event carries the old value and a null new value, and it is sent only when the AO
        // layer reports that a row was removed.
        boolean deleteWorkAttributeValue = workAttributeValueAOService.deleteWorkAttributeValue(id);
        if (deleteWorkAttributeValue) {
            workAttributeEventPublisher.dispatchWorkAttributeValueChanged(workAttributeValueById.getWorkAttribute(),
                    workAttributeValueById.getWorklogId(),
                    workAttributeValueById.getValue(),
                    null);
        }
        return ServiceOutcomeImpl.ok(deleteWorkAttributeValue);
    }

    @Override
    public ServiceOutcome<Collection<WorkAttributeValue>> getWorkAttributeValuesByWorklog(long worklogId) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return ServiceOutcomeImpl.ok(workAttributeValueAOService.getWorkAttributeValuesByWorklog(worklogId));
    }

    @Override
    public ServiceOutcome<WorkAttributeValues> getWorkAttributeValues(Collection<Long> worklogIds) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return ServiceOutcomeImpl.ok(workAttributeValueAOService.getWorkAttributeValuesByWorklogs(worklogIds));
    }

    @Override
    public ServiceOutcome<WorkAttributeValue> getWorkAttributeValueByWorklogAndWorkAttribute(long worklogId,
                                                                                             int workAttributeId) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // Checking that the attribute exists first means an unknown attribute id is reported as a
        // missing attribute, not as a missing value.
        if (!workAttributeAOService.doesWorkAttributeExist(workAttributeId)) {
            errorCollection.addError("workAttribute", i18nResources.getText(
                    "tempo-core.work.attribute.error.not.found.by.id", workAttributeId), ErrorCollection.Reason.NOT_FOUND);
        }

        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttributeValue workAttributeValueByWorklogAndWorkAttribute = workAttributeValueAOService
                .getWorkAttributeValueByWorklogAndWorkAttribute(worklogId, workAttributeId);

        if (workAttributeValueByWorklogAndWorkAttribute == null) {
            errorCollection.addError("workAttributeValue", i18nResources.getText(
                    "tempo-core.work.attribute.value.error.not.found.by.worklog.and.work.attribute", Long.toString(worklogId),
                    Integer.toString(workAttributeId)), ErrorCollection.Reason.NOT_FOUND);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return ServiceOutcomeImpl.ok(workAttributeValueByWorklogAndWorkAttribute);
    }

    @Override
    public ServiceOutcome<WorkAttributeValue> getWorkAttributeValueByWorklogAndWorkAttribute(long worklogId,
                                                                                             String workAttributeKey) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttribute workAttribute = workAttributeAOService.getWorkAttributeByKey(workAttributeKey);
        if (workAttribute == null) {
            errorCollection.addError("workAttribute", i18nResources.getText(
                    "tempo-core.work.attribute.error.not.found.by.key", workAttributeKey), ErrorCollection.Reason.NOT_FOUND);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return getWorkAttributeValueByWorklogAndWorkAttribute(worklogId, workAttribute.getId());
    }

    @Override
    public ServiceOutcome<Collection<WorkAttributeValue>> getWorkAttributeValuesByWorklogAndType(long worklogId,
                                                                                                 WorkAttributeType.Type type) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        // A null type is rejected before any lookup, so the AO query is never run without a type.
        if (type == null) {
            errorCollection.addError("type", i18nResources.getText("tempo-core.work.attribute.error.type.missing"),
                    ErrorCollection.Reason.VALIDATION_FAILED);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return ServiceOutcomeImpl.ok(workAttributeValueAOService.getWorkAttributeValuesByWorklogAndType(worklogId,
                type));
    }

    @Override
    public ServiceOutcome<WorkAttributeValue> getWorkAttributeValueById(long id) {
        ErrorCollection errorCollection;

        errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        WorkAttributeValue workAttributeValueById = workAttributeValueAOService.getWorkAttributeValueById(id);
        if (workAttributeValueById == null) {
            errorCollection.addError("workAttributeValue", i18nResources.getText(
                    "tempo-core.work.attribute.value.error.not.found.by.id", id), ErrorCollection.Reason.NOT_FOUND);
            return ServiceOutcomeImpl.from(errorCollection);
        }

        errorCollection.addErrorCollection(validateBrowsePermission(workAttributeValueById.getWorklogId()));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }

        return ServiceOutcomeImpl.ok(workAttributeValueById);
    }

    @Override
    public ServiceOutcome<Boolean> deleteWorkAttributeValuesByWorklog(long worklogId) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        Collection<WorkAttributeValue> workAttributeValues = workAttributeValueAOService.getWorkAttributeValuesByWorklog
                (worklogId);
        for (WorkAttributeValue workAttributeValue : workAttributeValues) {
            errorCollection.addErrorCollection(deleteWorkAttributeValue(workAttributeValue.getId()).getErrorCollection());
        }
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection);
        }
        return ServiceOutcomeImpl.ok(true);
    }

    private ErrorCollection validateLicense() {
        return securityCheckService.validateLicense();
    }

    /**
     * Validates if attribute value with given id exists
     *
     * @param id id of attribute value to validate
     *
     * @return ErrorCollection detailing any validation issues
     */
    private ErrorCollection validateWorkAttributeValueExists(long id) {
        // The key includes the id so that several missing ids in one collection stay distinct, for
        // example workAttributeValue_7 and workAttributeValue_9.
        ErrorCollection errorCollection = new SimpleErrorCollection();

        if (!workAttributeValueAOService.doesWorkAttributeValueExist(id)) {
            errorCollection.addError("workAttributeValue_" + id, i18nResources.getText(
                    "tempo-core.work.attribute.value.error.not.found.by.id", id), ErrorCollection.Reason.NOT_FOUND);
        }
        return errorCollection;
    }

    /**
     * Validates work attribute value for creation or update
     *
     * @param workAttributeValue value to validate
     * @param isUpdate whether the value must already exist
     *
     * @return ErrorCollection detailing any validation issues
     */
    private ErrorCollection validateWorkAttributeValue(WorkAttributeValue workAttributeValue, boolean isUpdate) {
        // Checks run in a fixed order: null value, null attribute, existence (update only),
        // duplicate, stored attribute found, required value present, then the numeric or
        // static-list rule. Each stage returns on its first error, so one call reports at most one
        // error.
        ErrorCollection errorCollection = new SimpleErrorCollection();

        if (workAttributeValue == null) {
            errorCollection.addError("workAttributeValue_null",
                                     i18nResources.getText("tempo-core.work.attribute.value.error.invalid"),
                                     ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        }

        if (workAttributeValue.getWorkAttribute() == null) {
            errorCollection.addError("workAttribute_null",
                                     i18nResources.getText("tempo-core.work.attribute.value.error.work.attribute.missing"),
                                     ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        }

        if (isUpdate) {
            errorCollection.addErrorCollection(validateWorkAttributeValueExists(workAttributeValue.getId()));
            if (errorCollection.hasAnyErrors()) {
                return errorCollection;
            }
        }

        // The duplicate check runs before the stored attribute is loaded, so a duplicate is
        // reported even if the attribute definition has since disappeared.
        if (workAttributeValueAOService.isDuplicateValue(workAttributeValue)) {
            errorCollection.addError("duplicate_" + workAttributeValue.getId(),
                                     i18nResources.getText("tempo-core.work.attribute.value.error.duplicate.value",
                                                           Integer.toString(workAttributeValue.getWorkAttribute().getId()),
                                                           Long.toString(workAttributeValue.getWorklogId())),
                    ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        }

        WorkAttribute workAttributeById =
                workAttributeAOService.getWorkAttributeById(workAttributeValue.getWorkAttribute().getId());
        if (workAttributeById == null) {
            errorCollection.addError(workAttributeValue.getWorkAttribute().getKey(),
                                     i18nResources.getText("tempo-core.work.attribute.error.not.found.by.id",
                                           workAttributeValue.getWorkAttribute().getId()),
                    ErrorCollection.Reason.NOT_FOUND);
            return errorCollection;
        }

        // A blank value is rejected only for required attributes. For optional ones, a blank value
        // passes both the numeric branch and the static-list check below.
        if (workAttributeById.isRequired() && StringUtils.isBlank(workAttributeValue.getValue())) {
            errorCollection.addError(workAttributeById.getKey(),
                                     i18nResources.getText("tempo-core.work.attribute.value.error.required.value.missing",
                                                           workAttributeById.getName()),
                    ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        }
        // This branch is reached only when the text is present but no number was set, as happens
        // after a failed parse. For example, "12.5" was already parsed to 12.5 and skips it, while
        // "abc" enters it. The else-if means a numeric value that takes this branch is never
        // checked against a static list.
        if (workAttributeValue.isNumericAttribute() && workAttributeValue.getNumericValue() == null && !StringUtils.isBlank(workAttributeValue.getValue())) {
            errorCollection.addErrorCollection(validateNumericValue(workAttributeValue));
        } else if (WorkAttributeType.Type.STATIC_LIST.equals(workAttributeById.getType().getValue())) {
            errorCollection.addErrorCollection(validateStaticListValue(workAttributeValue.getValue(), workAttributeById));
        }

        return errorCollection;
    }

    /**
     * Validates if the value of a value's WorkAttribute is numeric if it is a numeric attribute
     * @param workAttributeValue value to validate
     * @return ErrorCollection detailing any validation issues
     */
    protected ErrorCollection validateNumericValue(WorkAttributeValue workAttributeValue) {
        ErrorCollection errorCollection = new SimpleErrorCollection();


        // Double.parseDouble also accepts forms such as "1e3" and "NaN", so these pass as numbers.
        // Only text it rejects produces the numeric_ error keyed by the attribute id.
        if (workAttributeValue.getValue() != null && workAttributeValue.isNumericAttribute()) {

            try {
                Double.parseDouble(workAttributeValue.getValue());
            } catch (NumberFormatException ex) {
                errorCollection.addError("numeric_" + workAttributeValue.getWorkAttribute().getId(), i18nResources.getText("tempo-core.work.attribute.value.error.type.input.numeric.value.not.number", workAttributeValue.getWorkAttribute().getName()),
                        ErrorCollection.Reason.VALIDATION_FAILED);
            }

        }

        return errorCollection;
    }

    /**
     * Returns a rebuilt value instead of changing the one passed in, and returns null or
     * non-numeric values unchanged. Non-blank text with no number is parsed; for example, "3.0"
     * becomes numericValue 3.0. Blank text with a number has the number cleared. A number that is
     * already set is kept without parsing the text again.
     */
    protected WorkAttributeValue parseNumericValue(WorkAttributeValue workAttributeValue) {

        if (workAttributeValue != null && workAttributeValue.isNumericAttribute()) {

            if (StringUtils.isNotBlank(workAttributeValue.getValue())&& workAttributeValue.getNumericValue() == null) {
                try {
                    workAttributeValue = new WorkAttributeValue.Builder(workAttributeValue).numericValue(Double.parseDouble(workAttributeValue.getValue())).build();
                } catch (NumberFormatException ex) {
                    // Left unparsed; reported by validateNumericValue
                }
            }

            // Prevents a stale number from staying behind once the text is blank. For example, ""
            // with numericValue 4.0 leaves with numericValue null. After a failed parse of
            // non-blank text, this does not apply.
            if (StringUtils.isBlank(workAttributeValue.getValue()) && workAttributeValue.getNumericValue() != null) {
                workAttributeValue = new WorkAttributeValue.Builder(workAttributeValue).numericValue(null).build();
            }

        }

        return workAttributeValue;

    }


    /**
     * A blank value passes. Otherwise the value must equal one of the attribute's list values
     * exactly and with matching case, so "High" does not match "high". Null entries in the list
     * are ignored, and an empty list rejects every non-blank value.
     */
    private ErrorCollection validateStaticListValue(final String workAttributeValue, final WorkAttribute workAttribute) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (StringUtils.isNotBlank(workAttributeValue)) {
            Collection<StaticListValue> existingValues = Collections2.filter(workAttribute.getStaticListValues(),
                    new Predicate<StaticListValue>() {
                        @Override
                        public boolean apply(@Nullable StaticListValue staticListValue) {
                            return staticListValue != null && workAttributeValue.equals(staticListValue.getValue());
                        }
                    });

            if (existingValues.isEmpty()) {
                errorCollection.addError("value_" + workAttribute.getId(), i18nResources.getText(
                        "tempo-core.static.list.value.error.value.does.not.exist", workAttributeValue, workAttribute.getName()),
                        ErrorCollection.Reason.VALIDATION_FAILED);
            }
        }
        return errorCollection;
    }

    /**
     * Validates if work attribute value can be deleted (i.e. attribute is not required)
     *
     * @param workAttributeValue value to validate
     *
     * @return ErrorCollection detailing any validation issues
     */
    private ErrorCollection validateDeleteWorkAttributeValue(WorkAttributeValue workAttributeValue) {
        // Uses the stored attribute definition. If it is required, the delete is refused without
        // asking for permission. If it is not required, or no longer found, the decision goes to
        // the change-permission check.
        WorkAttribute workAttributeById = workAttributeAOService.getWorkAttributeById(workAttributeValue.getWorkAttribute().getId());
        if (workAttributeById != null && workAttributeById.isRequired()) {
            ErrorCollection errorCollection = new SimpleErrorCollection();
            errorCollection.addError("required_" + workAttributeById.getId(),
                                     i18nResources.getText("tempo-core.work.attribute.value.error.required.delete.value"),
                                     ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        } else {
            return workAttributeAccessManager.validateChangePermission(workAttributeValue);
        }
    }

    /**
     * Validates if user has permission to browse worklog
     *
     * @param worklogId ID of worklog
     *
     * @return ErrorCollection detailing any validation issues
     */
    private ErrorCollection validateBrowsePermission(long worklogId) {
        return workAttributeAccessManager.validateBrowsePermission(worklogId);
    }

    /**
     * Validates if user has permission to change worklog and with passed value attached to it
     *
     * @param workAttributeValue value to validate
     *
     * @return ErrorCollection detailing any validation issues
     */
    private ErrorCollection validateCreateOrUpdatePermission(WorkAttributeValue workAttributeValue) {
        // Create and update use the same change-permission rule as delete.
        return workAttributeAccessManager.validateChangePermission(workAttributeValue);
    }

}
