/*
 * Read-only view of a saved Jira filter as returned by FilterResource: its id as text, name, JQL
 * and whether the current user has marked it favourite.
 */
package com.pridedor.core.filter.rest;

import javax.xml.bind.annotation.XmlAttribute;

public class FilterBean {

    private final String id;
    private final String name;
    private final String jql;
    private final boolean favourite;

    public FilterBean(final String id, final String name, final String jql, final boolean favourite) {
        this.id = id;
        this.name = name;
        this.jql = jql;
        this.favourite = favourite;
    }

    /**
     * Each getter carries XmlAttribute so the JAXB-based serializer picks up these properties.
     */
    @XmlAttribute
    public String getId() {
        return id;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    @XmlAttribute
    public String getJql() {
        return jql;
    }

    @XmlAttribute
    public boolean isFavourite() {
        return favourite;
    }
}
