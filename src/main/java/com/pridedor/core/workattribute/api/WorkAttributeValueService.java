package com.pridedor.core.workattribute.api;

import com.atlassian.jira.bc.ServiceOutcome;

import java.util.Collection;

/**
 * Provides abilities to search, create, updates and deletions on Work Attribute Values
 *
 * @see WorkAttributeValue
 */
public interface WorkAttributeValueService
{

    /**
     * Creates a Work Attribute Value
     *
     * @param workAttributeValue the Work Attribute Value to be created
     * @return If the work attribute value could not created the {@link ServiceOutcome} will return an error. Otherwise, the created {@link WorkAttributeValue} will be returned.
     */
    ServiceOutcome<WorkAttributeValue> createWorkAttributeValue(WorkAttributeValue workAttributeValue);

    /**
     * Creates a batch of Work Attribute Values for a work log
     *
     * @param worklogId the work log identifier
     * @param workAttributeValues the work attribute values to be created
     * @return If the work attribute values could not created the {@link ServiceOutcome} will return an error. Otherwise, the created {@link WorkAttributeValue}s will be returned.
     */
    ServiceOutcome<Collection<WorkAttributeValue>> createWorkAttributeValuesByWorklog(final long worklogId, Collection<WorkAttributeValue> workAttributeValues);

    /**
     * Updates a present Work Attribute Value
     *
     * @param workAttributeValue the Work Attribute Value to be updated
     * @return If the work attribute value could not be updated the {@link ServiceOutcome} will return an error. Otherwise, the updated {@link WorkAttributeValue} will be returned.
     */
    ServiceOutcome<WorkAttributeValue> updateWorkAttributeValue(WorkAttributeValue workAttributeValue);

    /**
     * Deletes a present Work Attribute Value
     *
     * @param workAttributeValueId the Work Attribute Value Id to be deleted
     * @return If the work attribute value could not be deleted the {@link ServiceOutcome} will return an error. Otherwise, a successful result will be returned.
     */
    ServiceOutcome<Boolean> deleteWorkAttributeValue(long workAttributeValueId);

    /**
     * Deletes the work attribute values present for the work log identifier
     * @param worklogId the work log identifier
     * @return If the work attribute values could not be deleted the {@link ServiceOutcome} will return an error. Otherwise a successful result will be returned.
     */
    ServiceOutcome<Boolean> deleteWorkAttributeValuesByWorklog(final long worklogId);


    /**
     * Fetches the work attribute values for the provided work log Id
     *
     * @param worklogId the work log identifier
     * @return If there are values, the {@link ServiceOutcome} is populated or is not error.
     */
    ServiceOutcome<Collection<WorkAttributeValue>> getWorkAttributeValuesByWorklog(final long worklogId);

    /**
     * Retrieves a collection of {@link WorkAttributeValue} by a collection of work log identifiers
     * @param worklogId the work log identifiers
     * @return the work attribute values grouped by work log
     */
    ServiceOutcome<WorkAttributeValues> getWorkAttributeValues(final Collection<Long> worklogId);

    /**
     * Fetches the work attribute value for the provided work log Id and work attribute Id
     *
     * @param worklogId the work log identifier
     * @param workAttributeId the work attribute identifier
     * @return If there is a value, the {@link ServiceOutcome} is populated or is not error.
     */
    ServiceOutcome<WorkAttributeValue> getWorkAttributeValueByWorklogAndWorkAttribute(final long worklogId, final int workAttributeId);

    /**
     * Fetches the work attribute value for the provided work log Id and work attribute key
     *
     * @param worklogId the work log identifier
     * @param key the work attribute key
     * @return If there is a value, the {@link ServiceOutcome} is populated or is not error.
     */
    ServiceOutcome<WorkAttributeValue> getWorkAttributeValueByWorklogAndWorkAttribute(final long worklogId, final String key);

    /**
     * Fetches the work attribute values for the provided work log Id and work attribute type
     *
     * @param worklogId the work log identifier
     * @param workAttributeType the type of the work attribute
     * @return If there are values, the {@link ServiceOutcome} is populated or is not error.
     */
    ServiceOutcome<Collection<WorkAttributeValue>> getWorkAttributeValuesByWorklogAndType(final long worklogId, WorkAttributeType.Type workAttributeType);

    /**
     * Fetches the work attribute value with the provided Id
     *
     * @param workAttributeValueId the provided work attribute value Id
     * @return If there is a value, the {@link ServiceOutcome} is populated or is not error.
     */
    ServiceOutcome<WorkAttributeValue> getWorkAttributeValueById(final long workAttributeValueId);
}
