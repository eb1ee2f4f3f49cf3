/*
 * Declares the persistence operations for work attributes: create, update and delete by id,
 * lookups of all, by id, by key or by type, an existence check, duplicate key and duplicate type
 * checks, a count, and the function converting WorkAttributeEntity rows into WorkAttribute
 * objects.
 */
package com.pridedor.core.workattribute.ao;

import com.google.common.base.Function;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;

import java.util.Collection;

public interface WorkAttributeAOService {

    WorkAttribute createWorkAttribute(WorkAttribute workAttribute);

    WorkAttribute updateWorkAttribute(WorkAttribute workAttribute);

    boolean deleteWorkAttribute(int id);

    Collection<WorkAttribute> getWorkAttributes();

    WorkAttribute getWorkAttributeById(int id);

    WorkAttribute getWorkAttributeByKey(String key);

    Collection<WorkAttribute> getWorkAttributesByType(WorkAttributeType.Type type);

    boolean doesWorkAttributeExist(int workAttributeId);

    boolean isDuplicateKey(WorkAttribute workAttribute);

    boolean isDuplicateType(WorkAttribute workAttribute);

    int getWorkAttributeCount();

    Function<WorkAttributeEntity, WorkAttribute> getEntityToWorkAttributeFunction();
}
