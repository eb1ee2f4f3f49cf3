/*
 * Validates and stores the fixed choices of list-type work attributes. Every public method checks
 * the license first and returns at once on failure. Write methods then require admin permission,
 * then validate each value, and touch the store only once all checks pass. Creation derives the
 * stored key from the value or name, makes it unique within its attribute with a numeric suffix,
 * and assigns a sequence when none is set. Reads need only the license, plus an attribute-type
 * check for list lookups.
 */
package com.pridedor.core.workattribute.impl;

import static com.atlassian.jira.bc.ServiceOutcomeImpl.from;
import static com.atlassian.jira.bc.ServiceOutcomeImpl.ok;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Lists;
import com.pridedor.core.workattribute.ao.StaticListValueAOService;
import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.StaticListValueService;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.security.SecurityCheckService;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaticListValueServiceImpl implements StaticListValueService
{
    private final StaticListValueAOService staticListValueAOService;
    private final WorkAttributeAOService workAttributeAOService;
    private final I18nResources i18nResources;
    private final SecurityCheckService securityCheckService;

    @Autowired
    public StaticListValueServiceImpl(final StaticListValueAOService staticListValueAOService, final WorkAttributeAOService workAttributeAOService, final I18nResources i18nResources, final SecurityCheckService securityCheckService)
    {
        this.staticListValueAOService = staticListValueAOService;
        this.workAttributeAOService = workAttributeAOService;
        this.securityCheckService = securityCheckService;
        this.i18nResources = i18nResources;
    }

    @Override
    public ServiceOutcome<StaticListValue> createStaticListValue(final StaticListValue staticListValue)
    {
        // Checks run in a fixed order: license, then permission, then content. Each failing stage
        // returns alone, so a caller without a license never sees permission or field errors.
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        // Create passes false, so no existing id is required.
        errorCollection.addErrorCollection(validateStaticListValue(staticListValue, false));

        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        else
        {
            // Validation never looks at the key; it is normalised and made unique only here, at
            // creation time.
            return ok(createStaticListValueWithoutValidation(staticListValue));
        }
    }

    @Override
    public ServiceOutcome<Collection<StaticListValue>> createStaticListValues(final Collection<StaticListValue> staticListValues)
    {
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        // All items are validated before any is created, and errors from every item are collected.
        // One bad entry therefore stops the whole batch with nothing stored.
        for (StaticListValue staticListValue : staticListValues)
        {
            errorCollection.addErrorCollection(validateStaticListValue(staticListValue, false));
        }
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        Collection<StaticListValue> createdStaticListValues = Lists.newArrayList();
        // Items are created one by one, so each key's uniqueness check runs after earlier items of
        // the same batch have been stored.
        for (StaticListValue staticListValue : staticListValues)
        {
            createdStaticListValues.add(createStaticListValueWithoutValidation(staticListValue));
        }

        return ok(createdStaticListValues);
    }

    private StaticListValue createStaticListValueWithoutValidation(final StaticListValue staticListValue)
    {
        String validValue = getValidValue(staticListValue);

        // The builder copies the incoming value and overrides only the derived key and the
        // sequence. The id is set below only when a removed entry is reused.
        StaticListValue.Builder staticListValueBuilder = new StaticListValue.Builder(staticListValue)
                .value(validValue)
                .sequence(getNextSequence(staticListValue));

        // Reuse a previously removed value with the same key instead of creating a duplicate
        StaticListValue removedStaticListValue = staticListValueAOService.getRemovedStaticListValue(staticListValue.getWorkAttributeId(), validValue);
        if (removedStaticListValue != null)
        {
            staticListValueBuilder.id(removedStaticListValue.getId());

            return staticListValueAOService.updateStaticListValue(staticListValueBuilder.build());
        }

        return staticListValueAOService.createStaticListValue(staticListValueBuilder.build());
    }

    @Override
    public ServiceOutcome<StaticListValue> updateStaticListValue(final StaticListValue staticListValue)
    {
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        errorCollection.addErrorCollection(validateStaticListValue(staticListValue, true));
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        else
        {
            // Updates store the value as given. Unlike create, the key is not normalised or made
            // unique, and the sequence is not filled in.
            return ok(staticListValueAOService.updateStaticListValue(staticListValue));
        }
    }

    @Override
    public ServiceOutcome<Collection<StaticListValue>> updateStaticListValues(final Collection<StaticListValue> staticListValues)
    {
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        errorCollection.addErrorCollection(validateTempoAdminPermission());
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        // As with batch create, every item must pass before the store is called, and a single
        // store call then updates them all.
        for (StaticListValue staticListValue : staticListValues)
        {
            errorCollection.addErrorCollection(validateStaticListValue(staticListValue, true));
        }

        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        else
        {
            return ok(staticListValueAOService.updateStaticListValues(staticListValues));
        }
    }

    @Override
    public ServiceOutcome<StaticListValue> getStaticListValueById(final int id)
    {
        // Single reads check only the license, not admin permission.
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }

        final StaticListValue staticListValueById = staticListValueAOService.getStaticListValueById(id);
        // A missing id is reported as an error outcome rather than an ok outcome holding null.
        if (staticListValueById == null)
        {
            errorCollection.addError("staticListValue", i18nResources.getText("tempo-core.static.list.value.error.not.found.by.id", id));
            return from(errorCollection);
        }
        else
        {
            return ok(staticListValueById);
        }
    }

    @Override
    public ServiceOutcome<Collection<StaticListValue>> getStaticListValuesByWorkAttribute(final int workAttributeId)
    {
        final ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }
        // Rejects unknown attributes and attributes of any other type before reading values.
        errorCollection.addErrorCollection(validateWorkAttributeAndType(workAttributeId));
        if (errorCollection.hasAnyErrors())
        {
            return from(errorCollection);
        }

        return ok(staticListValueAOService.getStaticListValuesByWorkAttribute(workAttributeId));

    }

    /**
     * The key comes from the value if set, otherwise from the name. Question marks, whitespace
     * runs, commas, underscores and slashes are removed, then accents are stripped.
     */
    String getValidValue(final StaticListValue staticListValue)
    {
        String value = staticListValue.getValue();
        if (value == null)
        {
            value = staticListValue.getName();
        }

        // Example: the name "Over time / Q?" becomes "OvertimeQ" in one pass of the pattern.
        value = StringUtils.removePattern(value, "\\?|\\s+|,|_|/");
        value = StringUtils.stripAccents(value);

        // Append a numeric suffix until the value is unique within the work attribute
        String newValue = value;
        int i = 0;
        // If "OvertimeQ" is taken, "OvertimeQ-1" is tried, then "OvertimeQ-2", and so on. The
        // suffix always attaches to the unsuffixed base, never to an earlier attempt.
        while (staticListValueAOService.doesStaticListValueExist(staticListValue.getWorkAttributeId(), newValue))
        {
            newValue = value + "-" + ++i;
        }
        return newValue;
    }

    /**
     * Zero means no sequence was given, and only then is the attribute's next sequence read from
     * the store. Example: 0 becomes whatever the store reports next, while 4 stays 4.
     */
    int getNextSequence(final StaticListValue staticListValue)
    {
        int sequence = staticListValue.getSequence();
        if (sequence == 0)
        {
            sequence = staticListValueAOService.getNextStaticListValueSequence(staticListValue.getWorkAttributeId());
        }
        return sequence;
    }

    /**
     * Stops at the first failing basic check (null value, blank name, unknown id on update), so
     * later checks never run on bad input. The attribute check runs only when all of those pass.
     */
    private ErrorCollection validateStaticListValue(final StaticListValue staticListValue, final boolean isUpdate)
    {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        if (staticListValue == null)
        {
            errorCollection.addError("staticListValue", i18nResources.getText("tempo-core.static.list.value.error.invalid"));
            return errorCollection;
        }
        if (StringUtils.isBlank(staticListValue.getName()))
        {
            errorCollection.addError("name", i18nResources.getText("tempo-core.static.list.value.error.name.missing"));
            return errorCollection;
        }

        if (isUpdate)
        {
            // Only updates require the id to exist already; create ignores the incoming id here.
            if (!staticListValueAOService.doesStaticListValueExist(staticListValue.getId()))
            {
                errorCollection.addError("staticListValue", i18nResources.getText("tempo-core.static.list.value.error.not.found.by.id", staticListValue.getId()));
                return errorCollection;
            }
        }

        errorCollection.addErrorCollection(validateWorkAttributeAndType(staticListValue.getWorkAttributeId()));
        return errorCollection;
    }

    /**
     * Returns an empty collection when the attribute exists and is a static list. A missing
     * attribute and a wrong type are reported under different error keys.
     */
    private ErrorCollection validateWorkAttributeAndType(int workAttributeId)
    {
        ErrorCollection errorCollection = new SimpleErrorCollection();

        final WorkAttribute workAttributeById = workAttributeAOService.getWorkAttributeById(workAttributeId);
        if (workAttributeById == null)
        {
            errorCollection.addError("workAttribute", i18nResources.getText("tempo-core.work.attribute.error.not.found.by.id", workAttributeId));
        }
        else if (!WorkAttributeType.Type.STATIC_LIST.equals(workAttributeById.getType().getValue()))
        {
            errorCollection.addError("staticListValue", i18nResources.getText("tempo-core.static.list.value.error.work.attribute.type.not.static.list"));
        }
        return errorCollection;
    }

    /**
     * The returned collection becomes each caller's running error collection, and later errors are
     * added into it.
     */
    private ErrorCollection validateLicense()
    {
        return securityCheckService.validateLicense();
    }

    private ErrorCollection validateTempoAdminPermission()
    {
        return securityCheckService.validateTempoAdminPermission();
    }

}
