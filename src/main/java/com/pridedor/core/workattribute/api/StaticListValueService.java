package com.pridedor.core.workattribute.api;

import com.atlassian.jira.bc.ServiceOutcome;

import java.util.Collection;

/**
 * Provides abilities to search, create and updates static list values
 *
 * @see StaticListValue
 */
public interface StaticListValueService
{
    /**
     * Creates a static list
     *
     * @param staticListValue the static list value to be created
     * @return If the static list value could not created the {@link ServiceOutcome} will return an error. Otherwise, the created {@link StaticListValue} will be returned.
     */
    ServiceOutcome<StaticListValue> createStaticListValue(StaticListValue staticListValue);

    /**
     * Creates the static list values
     *
     * @param staticListValues the static list value to be created
     * @return If the static list values could not created the {@link ServiceOutcome} will return an error. Otherwise, the created {@link StaticListValue}s will be returned.
     */
    ServiceOutcome<Collection<StaticListValue>> createStaticListValues(Collection<StaticListValue> staticListValues);

    /**
     * Updates a static list value
     * @param staticListValue the static list value to be updated
     * @return If the static list could not be updated the {@link ServiceOutcome} will return an error. Otherwise the updated {@link StaticListValue} will be returned.
     */
    ServiceOutcome<StaticListValue> updateStaticListValue(StaticListValue staticListValue);

    /**
     * Updates the static list values
     * @param staticListValues the static list value to be updated
     * @return If the static list could not be updated the {@link ServiceOutcome} will return an error. Otherwise the updated {@link StaticListValue}s will be returned.
     */
    ServiceOutcome<Collection<StaticListValue>> updateStaticListValues(Collection<StaticListValue> staticListValues);

    /**
     * Returns the static list value with the requested id or an error if it does not exists
     *
     * @param staticListId the request id
     * @return If the static list value does not exists the {@link ServiceOutcome} will return an error. Otherwise, it will contain the static list value requested.
     */
    ServiceOutcome<StaticListValue> getStaticListValueById(int staticListId);

    /**
     * Fetches the {@link StaticListValue} by a work attribute identifier
     *
     * @param workAttributeId the work attribute identifier
     * @return the associated list of {@link StaticListValue}
     */
    ServiceOutcome<Collection<StaticListValue>> getStaticListValuesByWorkAttribute(int workAttributeId);
}
