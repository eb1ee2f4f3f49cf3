/*
 * Manages work attribute definitions by validating, creating, updating, deleting and reading them
 * through WorkAttributeAOService, and wraps each result or error set in a ServiceOutcome. Each
 * public method first checks the license through SecurityCheckService. Create, update and delete
 * also require the admin permission, and a failing check returns its errors before any storage
 * call. Creation validates the input, fills in a sequence, a default account URL and a unique key,
 * and stores the attribute; for static lists it then stores the values under the new id. Protected
 * NoPermissionCheck variants skip these checks, and getWorkAttributes and getWorkAttributeTypes
 * hide system types.
 */
package com.pridedor.core.workattribute.impl;

import static com.atlassian.jira.bc.ServiceOutcomeImpl.from;
import static com.atlassian.jira.bc.ServiceOutcomeImpl.ok;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.StaticListValueService;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeService;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.security.SecurityCheckService;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component implementing WorkAttributeService. Spring uses the autowired constructor, while
 * the four-argument constructor leaves no application properties.
 */
@Component
public class WorkAttributeServiceImpl implements WorkAttributeService {

    private final WorkAttributeAOService workAttributeAOService;
    private final StaticListValueService staticListValueService;
    private final SecurityCheckService securityCheckService;
    private final I18nResources i18nResources;
    /**
     * May be null when built with the four-argument constructor. Both places that read it then use
     * an empty base, so the account URL is just the relative REST path.
     */
    private final ApplicationProperties applicationProperties;

    /**
     * Default external URL for account attributes. The {IssueKey} placeholder is stored as written
     * and is not replaced in this class. Validation compares it, with the base URL prefixed,
     * ignoring case.
     */
    private static final String ACCOUNT_ATTRIBUTE_DEFAULT_URL = "/rest/tempo-rest/1.0/accounts/json/billingKeyList/{IssueKey}";

    /**
     * Autowired constructor for Spring, with ApplicationProperties, used to prefix the default account URL with the base URL.
     */
    @Autowired
    public WorkAttributeServiceImpl(
    		WorkAttributeAOService workAttributeAOService,
    		StaticListValueService staticListValueService,
    		SecurityCheckService securityCheckService,
    		I18nResources i18nResources, ApplicationProperties applicationProperties) {
    	this.workAttributeAOService = workAttributeAOService;
    	this.staticListValueService = staticListValueService;
    	this.securityCheckService = securityCheckService;
    	this.i18nResources = i18nResources;
    	this.applicationProperties = applicationProperties;
    }

    /**
     * Constructor without ApplicationProperties.
     */
    public WorkAttributeServiceImpl(
    		WorkAttributeAOService workAttributeAOService,
    		StaticListValueService staticListValueService,
    		SecurityCheckService securityCheckService,
    		I18nResources i18nResources) {
    	this.workAttributeAOService = workAttributeAOService;
    	this.staticListValueService = staticListValueService;
    	this.securityCheckService = securityCheckService;
    	this.i18nResources = i18nResources;
    	this.applicationProperties = null; // No base URL is prepended to the default account URL
    }

    @Override
    public ServiceOutcome<WorkAttribute> createWorkAttribute(WorkAttribute workAttribute) {
        // The license is checked before the admin permission. Each stage returns as soon as it has
        // errors, so the outcome carries only the errors of the first failing stage.
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        /*If validation passed, create the work attribute*/
        ServiceOutcome<WorkAttribute> createWorkAttributeNoPermissionCheck = createWorkAttributeNoPermissionCheck(workAttribute);


        /*If the work attribute was created, create corresponding static list values, if any*/
        if (createWorkAttributeNoPermissionCheck.isValid() && WorkAttributeType.Type.STATIC_LIST.equals(workAttribute.getType().getValue())) {
            // Runs only when the attribute was stored and is a static list. Every value is tied to
            // the id the storage layer assigned. If value creation fails, the caller receives only
            // the value errors and not the created attribute.
            ServiceOutcome<Collection<StaticListValue>> createStaticListValues = staticListValueService.createStaticListValues(
                    buildStaticListValuesForWorkAttribute(createWorkAttributeNoPermissionCheck.get().getId(), workAttribute.getStaticListValues()));

            if (!createStaticListValues.isValid()) {
                return from(createStaticListValues.getErrorCollection());
            }

            // Rebuilds the stored attribute with the values returned by the value service, so the
            // result reflects what was created rather than the input.
            return ok(new WorkAttribute.Builder(createWorkAttributeNoPermissionCheck.get())
                    .staticListValues(createStaticListValues.get())
                    .build());
        }

        // For non-list types, or when creation failed validation, the create outcome is returned
        // unchanged.
        return createWorkAttributeNoPermissionCheck;
    }

    /**
     * Copies each value with workAttributeId set to the new id. A null input gives an empty list,
     * so the value service never receives null.
     */
    private Collection<StaticListValue> buildStaticListValuesForWorkAttribute(int workAttributeId, Collection<StaticListValue> staticListValues) {

        Collection<StaticListValue> valuesToCreate = Lists.newArrayList();
        if(staticListValues!= null) {
            for (StaticListValue staticListValue : staticListValues) {
                valuesToCreate.add(new StaticListValue.Builder(staticListValue).workAttributeId(workAttributeId).build());
            }
        }
        return valuesToCreate;
    }

    /**
     * Skips the license and permission checks, so callers must have performed them.
     */
    protected ServiceOutcome<WorkAttribute> createWorkAttributeNoPermissionCheck(WorkAttribute workAttribute) {
        ErrorCollection errorCollection = validateForCreate(workAttribute);
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // A sequence of 0 means unset. For example, with 4 stored attributes the new one gets
        // sequence 4, while a nonzero sequence is kept as given.
        int sequence = (workAttribute.getSequence() == 0) ? workAttributeAOService.getWorkAttributeCount() : workAttribute.getSequence();

        // Auto-set URL for account attributes if not provided
        String externalUrl = workAttribute.getExternalUrl();
        // Applies only to account attributes with a null or empty URL. For example, a relative
        // base URL of "/jira" gives
        // "/jira/rest/tempo-rest/1.0/accounts/json/billingKeyList/{IssueKey}", which
        // validateWorkAttributeType accepts.
        if (WorkAttributeType.Type.ACCOUNT.getType().equals(workAttribute.getType()) && StringUtils.isEmpty(externalUrl)) {
            String baseUrl = applicationProperties != null ? applicationProperties.getBaseUrl(UrlMode.RELATIVE) : "";
            externalUrl = baseUrl + ACCOUNT_ATTRIBUTE_DEFAULT_URL;
        }

        // The key is generated first, and the sequence and URL computed above then override the
        // copied values in the builder.
        return ok(workAttributeAOService.createWorkAttribute(
                new WorkAttribute.Builder(generateWorkAttributeKey(workAttribute))
                        .sequence(sequence)
                        .externalUrl(externalUrl)
                        .build()));
    }

    @Override
    public ServiceOutcome<WorkAttribute> updateWorkAttribute(WorkAttribute workAttribute) {

        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // Update validation repeats the create validation, then also requires that the id exists
        // and that the type is unchanged.
        errorCollection.addErrorCollection(validateForUpdate(workAttribute));
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }
        
        // The attribute is stored as given. No key generation, sequence default or account URL
        // default is applied on update.
        return ok(workAttributeAOService.updateWorkAttribute(workAttribute));
    }

    @Override
    public ServiceOutcome<Boolean> deleteWorkAttribute(int id) {

        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // Checking existence first reports a missing id as NOT_FOUND instead of passing it to the
        // delete.
        if (!workAttributeAOService.doesWorkAttributeExist(id)) {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.not.found.by.id", id), ErrorCollection.Reason.NOT_FOUND);
            return from(errorCollection);
        }

        return ok(workAttributeAOService.deleteWorkAttribute(id));
    }

    @Override
    public ServiceOutcome<Collection<WorkAttribute>> getWorkAttributes() {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // The TreeSet orders attributes by WorkAttribute's natural ordering, and attributes that
        // compare equal collapse into one entry.
        Collection<WorkAttribute> sortedWorkAttributes = Sets.newTreeSet(workAttributeAOService.getWorkAttributes());
        // Guava's Collections2.filter returns a live filtered view of the sorted set rather than a
        // copy, leaving out attributes whose type is a system type.
        return ok(Collections2.filter(sortedWorkAttributes, new Predicate<WorkAttribute>() {
            @Override
            public boolean apply(WorkAttribute workAttribute) {
                return !workAttribute.getType().isSystemType();
            }
        }));
    }

    @Override
    public ServiceOutcome<WorkAttribute> getWorkAttributeById(int id) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // A null from storage is the only not-found signal and becomes a NOT_FOUND error.
        WorkAttribute workAttributeById = workAttributeAOService.getWorkAttributeById(id);
        if (workAttributeById == null) {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.not.found.by.id", id), ErrorCollection.Reason.NOT_FOUND);
            return from(errorCollection);
        }

        return ok(workAttributeById);
    }

    @Override
    public ServiceOutcome<WorkAttribute> getWorkAttributeByKey(String key) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // Reading by key needs only a valid license, not the admin permission.
        return getWorkAttributeByKeyNoPermissionCheck(key);
    }

    protected ServiceOutcome<WorkAttribute> getWorkAttributeByKeyNoPermissionCheck(String key) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // A blank key (null, empty or whitespace only) is rejected as a validation failure before
        // any lookup.
        if (StringUtils.isBlank(key)) {
            errorCollection.addError("key", i18nResources.getText("tempo-core.work.attribute.error.key.missing"), ErrorCollection.Reason.VALIDATION_FAILED);
            return from(errorCollection);
        }

        WorkAttribute workAttributeByKey = workAttributeAOService.getWorkAttributeByKey(key);
        if (workAttributeByKey == null) {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.not.found.by.key", key), ErrorCollection.Reason.NOT_FOUND);
            return from(errorCollection);
        }

        return ok(workAttributeByKey);
    }

    @Override
    public ServiceOutcome<Collection<WorkAttribute>> getWorkAttributesByType(WorkAttributeType.Type type) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }
        return getWorkAttributesByTypeNoPermissionCheck(type);
    }

    protected ServiceOutcome<Collection<WorkAttribute>> getWorkAttributesByTypeNoPermissionCheck(WorkAttributeType.Type type) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // A null type is rejected. Unlike getWorkAttributes, this query does not filter out system
        // types.
        if(type == null) {
            errorCollection.addError("type", i18nResources.getText("tempo-core.work.attribute.error.type.missing"), ErrorCollection.Reason.VALIDATION_FAILED);
            return from(errorCollection);
        }

        Collection<WorkAttribute> sortedWorkAttributes = Sets.newTreeSet(workAttributeAOService.getWorkAttributesByType(type));
        return ok(sortedWorkAttributes);
    }

    @Override
    public ServiceOutcome<Collection<WorkAttributeType>> getWorkAttributeTypes() {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return from(errorCollection);
        }

        // Sorted by WorkAttributeType's natural ordering.
        Collection<WorkAttributeType> workAttributeTypes = Sets.newTreeSet();

        // Builds one candidate per enum constant, named from its i18n key, and skips the system
        // types so they are never offered.
        for (WorkAttributeType.Type type : WorkAttributeType.Type.values()) {
            WorkAttributeType workAttributeType = new WorkAttributeType.Builder(type)
                    .name(i18nResources.getText(type.getI18nKey()))
                    .build();

            if(!workAttributeType.isSystemType()) {
                workAttributeTypes.add(workAttributeType);
            }
        }

        return ok(workAttributeTypes);
    }

    private WorkAttribute generateWorkAttributeKey(WorkAttribute workAttribute) {
        // Removes question marks, whitespace runs, commas, underscores and slashes from the name.
        // For example, "Cost Center/EU" becomes "CostCenterEU".
        String key = workAttribute.getName().replaceAll("\\?|\\s+|,|_|/", "");
        String suffix = "";
        int index = 0;

        //check for duplicate keys and append "number" to the work attribute key if the key is a dupe
        while (StringUtils.isBlank(workAttribute.getKey()) || workAttributeAOService.isDuplicateKey(workAttribute)) {
            // Repeats while the key is blank or duplicate. The candidates go "_CostCenterEU_",
            // then "_CostCenterEU1_", then "_CostCenterEU2_". A supplied key that is non-blank and
            // not a duplicate is kept and the loop never runs.
            workAttribute = new WorkAttribute.Builder(workAttribute).key(new StringBuilder().append("_").append(key).append(suffix).append("_").toString()).build();
            index++;
            suffix = Integer.toString(index);
        }

        // Returns a rebuilt copy when a key was generated, otherwise the same instance.
        return workAttribute;
    }

    private ErrorCollection validateLicense() {
        return this.securityCheckService.validateLicense();
    }

    private ErrorCollection validateTempoAdminPermission() {
        return this.securityCheckService.validateTempoAdminPermission();
    }

    private ErrorCollection validateForUpdate(WorkAttribute workAttribute) {
        //Validate the update
        ErrorCollection errorCollection = validateForCreate(workAttribute);
        if (errorCollection.hasAnyErrors()) {
            return errorCollection;
        }

        //check if the work attribute to update does exist
        WorkAttribute existingWorkAttribute = workAttributeAOService.getWorkAttributeById(workAttribute.getId());
        // Reached only when create validation passed. The stored type must equal the submitted
        // one, so any attempt to change the type fails validation.
        if (existingWorkAttribute == null) {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.not.found.by.id", workAttribute.getId()), ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!workAttribute.getType().equals(existingWorkAttribute.getType())) {
            errorCollection.addError("type", i18nResources.getText("tempo-core.work.attribute.error.type.cannot.update"), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        return errorCollection;
    }

    private ErrorCollection validateForCreate(WorkAttribute workAttribute) {
        // Null input or missing fields stop validation here.
        ErrorCollection errorCollection = validateWorkAttribute(workAttribute);
        if (errorCollection.hasAnyErrors()) {
            return errorCollection;
        }

        // Runs only after the basic checks pass, so a null type, which validateWorkAttributeType
        // reads to build its messages, never reaches it.
        errorCollection.addErrorCollection(validateWorkAttributeType(workAttribute));

        return errorCollection;
    }

    private ErrorCollection validateWorkAttribute(WorkAttribute workAttribute) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // A null attribute returns a single error at once, because every later check dereferences
        // it.
        if (workAttribute == null) {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.invalid"), ErrorCollection.Reason.VALIDATION_FAILED);
            return errorCollection;
        }

        // The remaining checks do not stop early, so name, type and duplicate-key errors can be
        // reported together.
        if (StringUtils.isBlank(workAttribute.getName())) {
            errorCollection.addError("name", i18nResources.getText("tempo-core.work.attribute.error.name.missing"), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        if (workAttribute.getType() == null || workAttribute.getType().getValue() == null) {
            errorCollection.addError("type", i18nResources.getText("tempo-core.work.attribute.error.type.missing"), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        if (workAttributeAOService.isDuplicateKey(workAttribute)) {
            errorCollection.addError("key", i18nResources.getText("tempo-core.work.attribute.error.key.duplicate"), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        return errorCollection;
    }

    private ErrorCollection validateWorkAttributeType(WorkAttribute workAttribute) {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // The storage layer decides whether this type is already in use. The error message
        // includes the type's name.
        if (workAttributeAOService.isDuplicateType(workAttribute)) {
            errorCollection.addError("type", i18nResources.getText("tempo-core.work.attribute.error.type.duplicate", workAttribute.getType().getName()), ErrorCollection.Reason.VALIDATION_FAILED);
        }

        // A dynamic dropdown needs a non-blank external URL.
        if (WorkAttributeType.Type.DYNAMIC_DROPDOWN.getType().equals(workAttribute.getType()) && StringUtils.isBlank(workAttribute.getExternalUrl())) {
            errorCollection.addError("externalUrl", i18nResources.getText("tempo-core.work.attribute.error.external.url.missing.required.for.type", workAttribute.getType().getName()), ErrorCollection.Reason.VALIDATION_FAILED);
        } else if (WorkAttributeType.Type.ACCOUNT.getType().equals(workAttribute.getType())) {
            String baseUrl = applicationProperties != null ? applicationProperties.getBaseUrl(UrlMode.RELATIVE) : "";
            // An account attribute accepts either an empty URL, which creation then fills in, or
            // exactly the base URL plus the default path, ignoring case. Any other URL fails, for
            // example "/jira/other" when the base is "/jira".
            if (!StringUtils.isEmpty(workAttribute.getExternalUrl()) && !(baseUrl + ACCOUNT_ATTRIBUTE_DEFAULT_URL).equalsIgnoreCase(workAttribute.getExternalUrl())) {
                errorCollection.addError("externalUrl", i18nResources.getText("tempo-core.work.attribute.error.external.url.invalid.for.type", workAttribute.getType().getName()), ErrorCollection.Reason.VALIDATION_FAILED);
            }
        } else if (WorkAttributeType.Type.STATIC_LIST.getType().equals(workAttribute.getType()) && CollectionUtils.isEmpty(workAttribute.getStaticListValues())) {
            // A static list with null or empty values fails, since at least one value is needed.
            errorCollection.addError("staticListValues", i18nResources.getText("tempo-core.work.attribute.error.static.list.values.missing"), ErrorCollection.Reason.VALIDATION_FAILED);
        }


        // Holds type-specific errors only; the caller merges them into its own collection.
        return errorCollection;
    }

}
