/*
 * JAXB form of a holiday scheme for the REST API. JAXB uses the no-argument constructor and then
 * fills the annotated fields directly, since there are no setters. The other constructor copies
 * all five fields from a scheme.
 */
package com.pridedor.core.holiday.rest;

import com.pridedor.core.holiday.api.HolidayScheme;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "holidayScheme")
public class HolidaySchemeBean {

    @XmlAttribute
    private int id;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String description;

    /**
     * Output only: building a scheme from this bean takes just the id, name and description.
     */
    @XmlAttribute
    private boolean defaultScheme;

    @XmlAttribute
    private int memberCount;

    public HolidaySchemeBean() {
    }

    public HolidaySchemeBean(HolidayScheme scheme) {
        this.id = scheme.getId();
        this.name = scheme.getName();
        this.description = scheme.getDescription();
        this.defaultScheme = scheme.isDefaultScheme();
        this.memberCount = scheme.getMemberCount();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
