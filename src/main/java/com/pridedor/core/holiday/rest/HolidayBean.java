/*
 * JAXB form of a holiday for the v1 REST API, written and read as XML attributes of a holiday
 * element. Date and duration stay as the text the client sent. The holiday builder's bean
 * constructor parses them using the user's locale and the holiday type.
 */
package com.pridedor.core.holiday.rest;

import com.pridedor.core.holiday.api.Holiday;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "holiday")
public class HolidayBean {

    @XmlAttribute
    private int id;

    @XmlAttribute
    private int schemeId;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String description;

    /**
     * Text such as 25/Dec/23, or 25/Dec for a fixed holiday.
     */
    @XmlAttribute
    private String date;

    /**
     * Text such as 7h 30m; blank means no time off.
     */
    @XmlAttribute
    private String duration;

    /**
     * Written as the enum name, fixed or floating.
     */
    @XmlAttribute
    private Holiday.Type type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Holiday.Type getType() {
        return type;
    }

    public void setType(Holiday.Type type) {
        this.type = type;
    }
}
