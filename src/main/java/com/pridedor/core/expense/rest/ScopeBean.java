/*
 * Holds a scope id and scope type exposed as JAXB attributes, with no setters. The private
 * no-argument constructor lets JAXB instantiate the bean.
 */
package com.pridedor.core.expense.rest;

import javax.xml.bind.annotation.XmlAttribute;

public class ScopeBean {

    @XmlAttribute
    private Number scopeId;
    @XmlAttribute
    private String scopeType;

    private ScopeBean() {
    }

    public ScopeBean(long scopeId, String scopeType) {
        this.scopeId = scopeId;
        this.scopeType = scopeType;
    }

    public Number getScopeId() {
        return scopeId;
    }

    public String getScopeType() {
        return scopeType;
    }

}
