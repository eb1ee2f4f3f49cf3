/*
 * One day's required seconds in request and response bodies. The no-arg constructor lets the
 * binding framework create instances, and requiredSeconds is exposed as "seconds".
 */
package com.pridedor.core.workload.rest;

import javax.xml.bind.annotation.XmlAttribute;

public class WorkloadSchemeDay {

    @XmlAttribute
    private int id;

    @XmlAttribute
    private int day;

    @XmlAttribute(name = "seconds")
    private long requiredSeconds;

    public WorkloadSchemeDay() {
    }

    public WorkloadSchemeDay(int id, int day, long requiredSeconds) {
        this.id = id;
        this.day = day;
        this.requiredSeconds = requiredSeconds;
    }

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public long getRequiredSeconds() {
        return requiredSeconds;
    }
}
