/*
 * Request and response body for activity sources. Every value except the worklog id is carried as
 * text, with the date as a "yyyy-MM-dd" string. The public no-argument constructor lets the JSON
 * binding create it, and the mapper uses the package-private one.
 */
package com.pridedor.core.activitysource.rest;

import javax.xml.bind.annotation.XmlElement;

public class ActivitySourceBean {

    @XmlElement(name="worklogId")
    private long worklogId;

    @XmlElement(name="sourceType")
    private String sourceType;

    @XmlElement(name="sourceId")
    private String sourceId;

    @XmlElement(name="sourceDate")
    private String sourceDate;

    public ActivitySourceBean() {}

    ActivitySourceBean(long worklogId, String sourceType, String sourceId, String sourceDate) {
        this.worklogId = worklogId;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.sourceDate = sourceDate;
    }

    public long getWorklogId() { return worklogId; }

    public String getSourceType() { return sourceType; }

    public String getSourceId() { return sourceId; }

    public String getSourceDate() { return sourceDate; }
}
