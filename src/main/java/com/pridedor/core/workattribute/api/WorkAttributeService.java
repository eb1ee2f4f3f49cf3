package com.pridedor.core.workattribute.api;

import com.atlassian.jira.bc.ServiceOutcome;

import java.util.Collection;

/**
 * Provides abilities to search, create, updates, references and deletions on Work Attributes
 *
 * @see WorkAttribute
 */
public interface WorkAttributeService
{
    /**
     * Creates a Work Attribute
     *
     * @param workAttribute the Work Attribute to be created
     * @return If the work attribute could not created the {@link ServiceOutcome} will return an error. Otherwise, the created {@link WorkAttribute} will be returned.
     */
    ServiceOutcome<WorkAttribute> createWorkAttribute(WorkAttribute workAttribute);

    /**
     * Updates a Work Attribute
     * @param workAttribute the Work Attribute to be updated
     * @return If the Work Attribute could not be updated the {@link ServiceOutcome} will return an error. Otherwise the updated {@link WorkAttribute} will be returned.
     */
    ServiceOutcome<WorkAttribute> updateWorkAttribute(WorkAttribute workAttribute);

    /**
     * Removes an existing Work Attribute
     * @param workAttributeId the Work Attribute Id to be deleted
     * @return If the delete action could not be performed an error will be returned instead of {@link Boolean} true.
     */
    ServiceOutcome<Boolean> deleteWorkAttribute(int workAttributeId);

    /**
     * @return All available Work Attributes
     */
    ServiceOutcome<Collection<WorkAttribute>> getWorkAttributes();

    /**
     * Returns the work attribute with the requested id or an error if it does not exists
     *
     * @param workAttributeId the request id
     * @return If the work attribute does not exists the {@link ServiceOutcome} will return an error. Otherwise, it will contain the work attribute requested.
     */
    ServiceOutcome<WorkAttribute> getWorkAttributeById(int workAttributeId);

    /**
     * Returns the work attribute with the requested key or an error if it does not exists
     *
     * @param workAttributeKey the request key
     * @return If the work attribute does not exists the {@link ServiceOutcome} will return an error. Otherwise, it will contain the work attribute requested.
     */
    ServiceOutcome<WorkAttribute> getWorkAttributeByKey(String workAttributeKey);

    /**
     * @return All available Work Attributes matching the target {@link WorkAttributeType.Type}
     */
    ServiceOutcome<Collection<WorkAttribute>> getWorkAttributesByType(WorkAttributeType.Type workAttributeType);

    /**
     * @return All available Work Attribute Types
     */
    ServiceOutcome<Collection<WorkAttributeType>> getWorkAttributeTypes();
}
