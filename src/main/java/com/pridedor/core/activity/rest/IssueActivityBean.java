/*
 * Carries one time activity of an issue out to the REST client through JAXB, which reads the
 * annotated fields directly. The class has only setters, so callers fill it and the serializer
 * writes it. A nested actions bean tells the client whether to offer delete and edit.
 */
package com.pridedor.core.activity.rest;

import javax.xml.bind.annotation.XmlElement;

/**
 * A time activity on an issue as the issue's activity feed shows it.
 */
public class IssueActivityBean {

    @XmlElement
    private String key;

    @XmlElement
    private String type;

    @XmlElement
    private int id;

    @XmlElement
    private String description;

    /**
     * A Number, so whole and fractional values are both written as they were set.
     */
    @XmlElement
    private Number value;

    @XmlElement
    private String assignee;

    @XmlElement
    private String dateTime;

    @XmlElement
    private IssueActivityActionsBean actions;

    @XmlElement
    private boolean anonymous;

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setActions(IssueActivityActionsBean actions) {
        this.actions = actions;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
