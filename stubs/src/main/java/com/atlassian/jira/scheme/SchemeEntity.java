// Stand-in for Jira's com.atlassian.jira.scheme.SchemeEntity: a grant in a scheme (type, parameter, permission).
package com.atlassian.jira.scheme;

/**
 * Unlike Jira's class, the stub stores the id and template id but has no getter for either.
 */
public class SchemeEntity {
    private final Long id;
    private final String type;
    private final String parameter;
    private final Object entityTypeId;
    private final Object templateId;
    private final Long schemeId;

    public SchemeEntity(Long id, String type, String parameter, Object entityTypeId, Object templateId, Long schemeId) {
        this.id = id;
        this.type = type;
        this.parameter = parameter;
        this.entityTypeId = entityTypeId;
        this.templateId = templateId;
        this.schemeId = schemeId;
    }

    public String getType() {
        return type;
    }

    public String getParameter() {
        return parameter;
    }

    public Object getEntityTypeId() {
        return entityTypeId;
    }

    public Long getSchemeId() {
        return schemeId;
    }
}
