// Stand-in for Jira's com.atlassian.jira.scheme.SchemeManager.
package com.atlassian.jira.scheme;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

import java.util.List;

public interface SchemeManager {
    List<Scheme> getSchemeObjects();

    GenericValue getScheme(Long id);

    GenericValue createSchemeEntity(GenericValue scheme, SchemeEntity schemeEntity) throws GenericEntityException;
}
